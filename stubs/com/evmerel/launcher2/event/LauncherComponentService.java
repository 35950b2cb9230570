// Stand-in for the launcher's component service (another program: package com.evmerel.launcher2,
// bound with action vivo.intent.component.server.action). It serves IComponentEventProcess, records
// what the app sends, binds widget ids the app asks for, answers picture-in-picture requests, and
// sends launcher events back over the callback the app registered.
package com.evmerel.launcher2.event;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LauncherComponentService extends Binder {
    private static final String TAG = "LauncherComponentService";
    public static final String DESCRIPTOR = "com.evmerel.launcher2.event.IComponentEventProcess";
    public static final String CALLBACK = "com.evmerel.launcher2.event.IComponentEventProcessCallback";
    private static final String[] ACTIVITY_EVENTS = {"onActivityCreate", "onActivityStart", "onActivityResume",
            "onActivityPause", "onActivityStop", "onActivityDestroy", "onActivityNewIntent", "onActivityShowWidget"};

    public final Context context;
    /** One line per call the app made, in order. */
    public final List<String> received = new ArrayList<>();
    public IBinder callback;

    public LauncherComponentService(Context context) {
        this.context = context;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code < 1 || code > 14 || code == 12) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        if (code == 1) {
            String callbackPackage = data.readString();
            callback = data.readStrongBinder();
            record("registerListener " + callbackPackage);
        } else if (code == 2) {
            // The launcher may bind widget ids: it binds the app's new id to the provider asked for.
            int requestCode = data.readInt();
            ComponentName activity = read(data, ComponentName.CREATOR);
            int widgetId = data.readInt();
            ComponentName provider = read(data, ComponentName.CREATOR);
            boolean bound = provider != null && AppWidgetManager.getInstance(context).bindAppWidgetIdIfAllowed(widgetId, provider);
            record("isComponentValid request " + requestCode + " widget " + widgetId + " " + provider + " -> " + bound);
            reply.writeNoException();
            reply.writeInt(bound ? 1 : 0);
            return true;
        } else if (code <= 10) {
            ComponentName activity = read(data, ComponentName.CREATOR);
            int widgetId = data.readInt();
            ComponentName provider = read(data, ComponentName.CREATOR);
            record(ACTIVITY_EVENTS[code - 3] + " widget " + widgetId + " " + activity);
        } else if (code == 11) {
            ComponentName component = read(data, ComponentName.CREATOR);
            int value = data.readInt();
            ComponentName other = read(data, ComponentName.CREATOR);
            record("setPrivacyBundleExtra " + component + " " + value + " " + other + " " + read(data, Bundle.CREATOR));
        } else if (code == 13) {
            int flag = data.readInt();
            ComponentName component = read(data, ComponentName.CREATOR);
            record("addBundleData " + flag + " " + component + " " + read(data, Bundle.CREATOR));
        } else if (code == 14) {
            int command = data.readInt();
            int widgetId = data.readInt();
            ComponentName component = read(data, ComponentName.CREATOR);
            Bundle extras = read(data, Bundle.CREATOR);
            record("command " + command + " widget " + widgetId + " " + extras);
            if (command == 32 || command == 34) {
                answerPip(command, widgetId, component, extras);
            }
        }
        reply.writeNoException();
        return true;
    }

    /**
     * Picture-in-picture is allowed for a widget id that is bound to a provider.
     */
    private void answerPip(int command, int widgetId, ComponentName component, Bundle extras) {
        Bundle answer = extras != null ? new Bundle(extras) : new Bundle();
        answer.putBoolean(command == 32 ? "pip" : "expand_pip",
                AppWidgetManager.getInstance(context).getAppWidgetInfo(widgetId) != null);
        sendTypedCommand(command, component, new int[]{widgetId}, answer);
    }

    public int sendTouch(ComponentName activity, int widgetId, MotionEvent event) {
        Parcel data = start();
        write(data, activity);
        data.writeInt(widgetId);
        write(data, event);
        return transactForInt(1, data);
    }

    public int sendKey(ComponentName activity, int widgetId, KeyEvent event) {
        Parcel data = start();
        write(data, activity);
        data.writeInt(widgetId);
        write(data, event);
        return transactForInt(2, data);
    }

    public void sendActive(ComponentName activity, int[] widgetIds, boolean visible, int motion, int direction) {
        Parcel data = start();
        write(data, activity);
        data.writeIntArray(widgetIds);
        data.writeInt(visible ? 1 : 0);
        data.writeInt(motion);
        data.writeInt(direction);
        transact(3, data, null);
    }

    public void sendColors(Map<Integer, String> colors, Bundle extras) {
        Parcel data = start();
        // WidgetColorParams: the map, then the Bundle
        data.writeInt(1);
        data.writeMap(colors);
        data.writeBundle(extras);
        transact(4, data, null);
    }

    public List<String> getDeepShortcuts(ComponentName activity, int widgetId, ComponentName provider) {
        Parcel data = start();
        write(data, activity);
        data.writeInt(widgetId);
        write(data, provider);
        Parcel reply = Parcel.obtain();
        try {
            transact(5, data, reply);
            reply.readException();
            return reply.createStringArrayList();
        } finally {
            reply.recycle();
        }
    }

    public void sendExtraData(Bundle extras) {
        Parcel data = start();
        write(data, extras);
        transact(6, data, null);
    }

    public void sendCommand(ComponentName activity, int[] widgetIds, Bundle extras) {
        Parcel data = start();
        write(data, activity);
        data.writeIntArray(widgetIds);
        write(data, extras);
        transact(7, data, null);
    }

    public void sendTypedCommand(int type, ComponentName activity, int[] widgetIds, Bundle extras) {
        Parcel data = start();
        data.writeInt(type);
        write(data, activity);
        data.writeIntArray(widgetIds);
        write(data, extras);
        transact(8, data, null);
    }

    private void record(String line) {
        Log.i(TAG, line);
        received.add(line);
    }

    private static <T> T read(Parcel data, Parcelable.Creator<T> creator) {
        T value = data.readInt() != 0 ? creator.createFromParcel(data) : null;
        if (value instanceof Bundle) {
            // unparcels it, so the record shows its keys
            ((Bundle) value).size();
        }
        return value;
    }

    private static void write(Parcel data, Parcelable value) {
        if (value != null) {
            data.writeInt(1);
            value.writeToParcel(data, 0);
        } else {
            data.writeInt(0);
        }
    }

    private static Parcel start() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(CALLBACK);
        return data;
    }

    private int transactForInt(int code, Parcel data) {
        Parcel reply = Parcel.obtain();
        try {
            transact(code, data, reply);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
        }
    }

    private void transact(int code, Parcel data, Parcel reply) {
        try {
            if (callback == null) {
                throw new IllegalStateException("no callback registered");
            }
            callback.transact(code, data, reply, 0);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        } finally {
            data.recycle();
        }
    }
}
