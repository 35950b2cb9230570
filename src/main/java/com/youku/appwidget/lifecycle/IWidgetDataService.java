package com.youku.appwidget.lifecycle;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the video app's widget data service, which the widget binds to and asks
 * for one data section. Both sides must use the same descriptor and transaction codes.
 */
public interface IWidgetDataService extends IInterface {

    /**
     * Sent as the interface token and checked by enforceInterface. Both apps must keep this exact
     * string.
     */
    String DESCRIPTOR = "com.youku.appwidget.lifecycle.IWidgetDataService";

    /**
     * Both apps must use the same code. Any other code falls through to super.onTransact, which
     * returns false.
     */
    int TRANSACTION_getData = IBinder.FIRST_CALL_TRANSACTION;

    /**
     * @param dataParam      the section asked for, such as "play_history" or "[full]"
     * @param noNetworkQuery true to answer from what the video app holds, without a network query
     * @return the widget JSON, or null
     */
    String getData(String dataParam, boolean noNetworkQuery) throws RemoteException;

    abstract class Stub extends Binder implements IWidgetDataService {

        public Stub() {
            // Lets queryLocalInterface return this stub for callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder of this process is used as is; a remote one is wrapped in a Proxy.
         */
        public static IWidgetDataService asInterface(IBinder obj) {
            // A null binder gives a null service.
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IWidgetDataService) {
                return (IWidgetDataService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // The descriptor query is answered without checking an interface token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_getData) {
                // Throws SecurityException when the token is not DESCRIPTOR.
                data.enforceInterface(DESCRIPTOR);
                // Read in the order the Proxy writes: the section, then the flag as an int.
                String dataParam = data.readString();
                boolean noNetworkQuery = data.readInt() != 0;
                String result = getData(dataParam, noNetworkQuery);
                // Must come before the result, because the Proxy calls readException before it
                // reads the string.
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IWidgetDataService {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getData(String dataParam, boolean noNetworkQuery) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(dataParam);
                    // The boolean goes as 1 or 0; the stub reads any non-zero value as true.
                    data.writeInt(noNetworkQuery ? 1 : 0);
                    // Flags 0 make a blocking call that waits for the reply.
                    remote.transact(TRANSACTION_getData, data, reply, 0);
                    // Rethrows an exception the service reported before the result is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
