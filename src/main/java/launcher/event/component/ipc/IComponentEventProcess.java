/*
 * Declares a binder interface for reporting per-component, per-widget event and error states and
 * extra bundles to another process, plus a client-side Proxy that packs each call into a Parcel.
 * Each Proxy method first writes the interface token. It then writes its arguments in a fixed
 * order, with each nullable object preceded by a 1 or 0 presence marker, and sends a numbered
 * transaction on the wrapped IBinder. It waits for the reply and checks it for a remote exception
 * before reading any result, and it recycles both parcels on every path. The receiving side must
 * read fields in the same order and dispatch on the same transaction numbers.
 */
package launcher.event.component.ipc;

import android.content.ComponentName;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import renravan.core.remote.callback.IComponentEventProcessCallback;

public interface IComponentEventProcess extends IInterface {

    /**
     * Implemented by the Proxy as transaction 2, which decodes the boolean from an int in the
     * reply; a failure on the far side surfaces here as a RemoteException or as an exception
     * rethrown from the reply.
     */
    boolean isComponentValid(int requestCode, ComponentName component, int widgetId, ComponentName errorComponent) throws RemoteException;

    void updateErrorComponent(ComponentName component, int widgetId, ComponentName errorComponent) throws RemoteException;

    void setErrorComponent(ComponentName component, int widgetId, ComponentName errorComponent) throws RemoteException;

    void setNormalEvent(ComponentName component, int widgetId, ComponentName errorComponent) throws RemoteException;

    void clearErrorFlag(ComponentName component, int widgetId, ComponentName errorComponent) throws RemoteException;

    void setJVMErrorSafe(ComponentName component, int widgetId, ComponentName errorComponent) throws RemoteException;

    void setDelayRemoveFlags(ComponentName component, int widgetId, ComponentName errorComponent) throws RemoteException;

    void convertAndSetMarkedNormalEvent(ComponentName component, int widgetId, ComponentName errorComponent) throws RemoteException;

    void convertAndSetWarningEvent(ComponentName component, int widgetId, ComponentName errorComponent) throws RemoteException;

    /**
     * Unlike the three-argument methods, this one and the two that follow carry a Bundle, which is
     * flattened after its own presence marker.
     */
    void addBundleData(int flag, ComponentName component, Bundle bundle) throws RemoteException;

    void setBundleExtra(int type, int widgetId, ComponentName component, Bundle bundle) throws RemoteException;

    void setPrivacyBundleExtra(ComponentName component, int safe, ComponentName errorComponent, Bundle bundle) throws RemoteException;

    void registerListener(String packageName, IComponentEventProcessCallback listener) throws RemoteException;

    /**
     * Extends Binder so a subclass can be handed out as an IBinder, and nests the Proxy that
     * callers use when they hold only a binder.
     */
    abstract class Stub extends Binder implements IComponentEventProcess {
        /**
         * Each call is forwarded through remote, so this works against any binder whose receiving
         * code reads the same layout and transaction numbers.
         */
        public static class Proxy implements IComponentEventProcess {
            /**
             * Every transaction goes to this binder; the field is public and not final, so
             * reassigning it redirects all later calls.
             */
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isComponentValid(int requestCode, ComponentName component, int widgetId, ComponentName errorComponent) throws RemoteException {
                // This initial false is never what the caller sees from a failed call: either the
                // reply read overwrites it or an exception leaves the method.
                boolean result = false;

                // Both parcels come from the shared Parcel pool and must go back through recycle,
                // which the finally block does even when transact or readException throws.
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    // The token lets the receiver check that the caller targets the same interface
                    // descriptor; every method of this proxy writes the identical string.
                    parcel.writeInterfaceToken("com.evmerel.launcher2.event.IComponentEventProcess");
                    // requestCode goes first, ahead of the component marker, and the receiver must
                    // read it in that position.
                    parcel.writeInt(requestCode);
                    // Presence marker: a 1 followed by the flattened ComponentName, or a lone 0
                    // for null, so the receiver knows whether a ComponentName follows.
                    if (component != null) {
                        parcel.writeInt(1);
                        component.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }

                    // widgetId sits between the two component blocks, so a null component shifts
                    // nothing but its own marker.
                    parcel.writeInt(widgetId);
                    if (errorComponent != null) {
                        parcel.writeInt(1);
                        errorComponent.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }

                    // Flags 0 make this a blocking two-way call. The numbers used across this
                    // proxy do not follow declaration order, so each must match the code the
                    // receiving side dispatches on.
                    remote.transact(2, parcel, reply, 0);

                    // Rethrows any exception the far side wrote into the reply; it has to come
                    // before the result read because the exception header precedes the payload.
                    reply.readException();
                    // Any nonzero int counts as true: a reply of 1 gives true and 0 gives false.
                    result = reply.readInt() != 0;
                } finally {
                    // Runs whether or not the call succeeded, so neither pooled parcel is leaked.
                    reply.recycle();
                    parcel.recycle();
                }
                return result;
            }

            /**
             * Sent as transaction 4 with the same component, widgetId, errorComponent layout;
             * there is no result, and the reply is read only to surface a remote exception.
             */
            @Override
            public void updateErrorComponent(ComponentName component, int widgetId, ComponentName errorComponent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.evmerel.launcher2.event.IComponentEventProcess");
                    if (component != null) {
                        _data.writeInt(1);
                        component.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The int between the two marker blocks lets the receiver read the first block
                    // fully before taking widgetId.
                    _data.writeInt(widgetId);
                    if (errorComponent != null) {
                        _data.writeInt(1);
                        errorComponent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // A blocking call, so this returns only after the receiver has handled
                    // transaction 4 or thrown.
                    remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same three-field layout as the other error-state calls, sent as transaction 8.
             */
            @Override
            public void setErrorComponent(ComponentName component, int widgetId, ComponentName errorComponent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.evmerel.launcher2.event.IComponentEventProcess");
                    if (component != null) {
                        _data.writeInt(1);
                        component.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(widgetId);
                    if (errorComponent != null) {
                        _data.writeInt(1);
                        errorComponent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Code 8 lies outside the 2-to-7 run used by the neighbouring methods, so the
                    // numbers cannot be inferred from declaration order.
                    remote.transact(8, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sent as transaction 3 with the shared component, widgetId, errorComponent layout and
             * no result.
             */
            @Override
            public void setNormalEvent(ComponentName component, int widgetId, ComponentName errorComponent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.evmerel.launcher2.event.IComponentEventProcess");
                    if (component != null) {
                        _data.writeInt(1);
                        component.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(widgetId);
                    if (errorComponent != null) {
                        _data.writeInt(1);
                        errorComponent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sent as transaction 5 with the shared three-field layout; only a remote exception
             * comes back.
             */
            @Override
            public void clearErrorFlag(ComponentName component, int widgetId, ComponentName errorComponent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.evmerel.launcher2.event.IComponentEventProcess");
                    if (component != null) {
                        _data.writeInt(1);
                        component.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(widgetId);
                    if (errorComponent != null) {
                        _data.writeInt(1);
                        errorComponent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(5, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sent as transaction 6 with the shared three-field layout.
             */
            @Override
            public void setJVMErrorSafe(ComponentName component, int widgetId, ComponentName errorComponent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.evmerel.launcher2.event.IComponentEventProcess");
                    if (component != null) {
                        _data.writeInt(1);
                        component.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(widgetId);
                    if (errorComponent != null) {
                        _data.writeInt(1);
                        errorComponent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(6, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sent as transaction 7 with the shared three-field layout.
             */
            @Override
            public void setDelayRemoveFlags(ComponentName component, int widgetId, ComponentName errorComponent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.evmerel.launcher2.event.IComponentEventProcess");
                    if (component != null) {
                        _data.writeInt(1);
                        component.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(widgetId);
                    if (errorComponent != null) {
                        _data.writeInt(1);
                        errorComponent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(7, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sent as transaction 10; its sibling convertAndSetWarningEvent uses 9 even though it
             * is declared later.
             */
            @Override
            public void convertAndSetMarkedNormalEvent(ComponentName component, int widgetId, ComponentName errorComponent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.evmerel.launcher2.event.IComponentEventProcess");
                    if (component != null) {
                        _data.writeInt(1);
                        component.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(widgetId);
                    if (errorComponent != null) {
                        _data.writeInt(1);
                        errorComponent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(10, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sent as transaction 9 with the shared three-field layout.
             */
            @Override
            public void convertAndSetWarningEvent(ComponentName component, int widgetId, ComponentName errorComponent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.evmerel.launcher2.event.IComponentEventProcess");
                    if (component != null) {
                        _data.writeInt(1);
                        component.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(widgetId);
                    if (errorComponent != null) {
                        _data.writeInt(1);
                        errorComponent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(9, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Layout is flag, then the component marker block, then the Bundle marker block, sent
             * as transaction 13; a null Bundle sends only a 0.
             */
            @Override
            public void addBundleData(int flag, ComponentName component, Bundle extraInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.evmerel.launcher2.event.IComponentEventProcess");
                    // flag leads the parcel here, whereas the three-field methods start with a
                    // component marker, so the receiver needs a separate read order for code 13.
                    _data.writeInt(flag);
                    if (component != null) {
                        _data.writeInt(1);
                        component.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (extraInfo != null) {
                        _data.writeInt(1);
                        // The Bundle is written in place after its marker, so anything it holds
                        // must itself be parcelable or the write fails before transact is reached.
                        extraInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(13, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Layout is type, widgetId, the component block, then the Bundle block, sent as
             * transaction 14.
             */
            @Override
            public void setBundleExtra(int type, int widgetId, ComponentName component, Bundle extraData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.evmerel.launcher2.event.IComponentEventProcess");
                    // Two plain ints come first, so the receiver reads type and then widgetId
                    // before any marker.
                    _data.writeInt(type);
                    _data.writeInt(widgetId);
                    if (component != null) {
                        _data.writeInt(1);
                        component.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (extraData != null) {
                        _data.writeInt(1);
                        extraData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(14, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Layout is the component block, the safe int, the errorComponent block and the Bundle
             * block, sent as transaction 11.
             */
            @Override
            public void setPrivacyBundleExtra(ComponentName component, int safe, ComponentName errorComponent, Bundle extraData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.evmerel.launcher2.event.IComponentEventProcess");
                    if (component != null) {
                        _data.writeInt(1);
                        component.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Unlike widgetId in the three-field methods, this int is followed by two more
                    // marker blocks, so the receiver reads three markers in all for this code.
                    _data.writeInt(safe);
                    if (errorComponent != null) {
                        _data.writeInt(1);
                        errorComponent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (extraData != null) {
                        _data.writeInt(1);
                        extraData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(11, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sent as transaction 1; it carries a String and a binder rather than parcelable
             * blocks, so there are no presence markers.
             */
            @Override
            public void registerListener(String packageName, IComponentEventProcessCallback listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.evmerel.launcher2.event.IComponentEventProcess");
                    // Parcel.writeString accepts null and the receiver reads it back as null, so a
                    // null packageName needs no marker.
                    _data.writeString(packageName);
                    // A non-null listener sends its binder, a local stub or a proxy for a listener
                    // in another process alike. A null listener writes a null binder.
                    _data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                    // The listener binder travels in this blocking call; the receiver may keep it
                    // after the call returns.
                    remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
