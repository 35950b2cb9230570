/*
 * Declares the callbacks a hosted widget activity uses to report each lifecycle step to the
 * launcher, along with new intents and the moment its widget is shown. Every method takes the same
 * three values, so the receiver can tell one activity and widget apart from another. Each call may
 * throw RemoteException if the remote side cannot be reached.
 */
package renravan.bridge.remote.event;

import android.content.ComponentName;
import android.os.RemoteException;

/**
 * Lifecycle reports of a VivoComponentActivity to the launcher: the activity's own component, the
 * hosted widget id and the widget's provider.
 */
public interface IEventProcessProxy {

    void onActivityCreate(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException;

    void onActivityStart(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException;

    void onActivityResume(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException;

    void onActivityPause(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException;

    void onActivityStop(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException;

    void onActivityDestroy(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException;

    void onActivityNewIntent(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException;

    void onActivityShowWidget(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException;
}
