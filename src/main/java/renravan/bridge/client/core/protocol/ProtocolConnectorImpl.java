package renravan.bridge.client.core.protocol;

import android.content.ComponentName;
import android.content.Context;
import android.os.RemoteException;

import com.evmerel.widget.common.util.VivoLog;

import launcher.event.component.ipc.IComponentEventProcess;
import renravan.bridge.remote.event.IEventProcessProxy;
import renravan.core.client.component.connect.ProtocolConnector;

/**
 * The connector the SDK uses: binds the launcher's component service once, and reports the
 * activities' lifecycle to it over the same remote. The launcher's interface carries the eight
 * lifecycle reports as its (ComponentName, int, ComponentName) calls, transaction codes 3 to 10 in
 * the order of IEventProcessProxy.
 */
public class ProtocolConnectorImpl extends ProtocolConnector implements IEventProcessProxy {
    public final IEventProcessProxy eventProcessProxy = this;
    /**
     * True while a bind request stands, so repeated connect calls do not bind twice.
     */
    public boolean bound;

    public ProtocolConnectorImpl() {
    }

    /**
     * Binds the launcher's component service with the given context unless a bind already stands.
     */
    public void connect(Context sdkConfig) {
        VivoLog.d("ProtocolConnectorImpl", "connect bound " + bound + "; remote " + remote);
        if (!bound) {
            bound = bindService(sdkConfig);
        }
    }

    @Override
    public void onActivityCreate(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException {
        IComponentEventProcess process = remote;
        if (process != null) {
            process.setNormalEvent(activity, widgetId, provider);
        }
    }

    @Override
    public void onActivityStart(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException {
        IComponentEventProcess process = remote;
        if (process != null) {
            process.updateErrorComponent(activity, widgetId, provider);
        }
    }

    @Override
    public void onActivityResume(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException {
        IComponentEventProcess process = remote;
        if (process != null) {
            process.clearErrorFlag(activity, widgetId, provider);
        }
    }

    @Override
    public void onActivityPause(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException {
        IComponentEventProcess process = remote;
        if (process != null) {
            process.setJVMErrorSafe(activity, widgetId, provider);
        }
    }

    @Override
    public void onActivityStop(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException {
        IComponentEventProcess process = remote;
        if (process != null) {
            process.setDelayRemoveFlags(activity, widgetId, provider);
        }
    }

    @Override
    public void onActivityDestroy(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException {
        IComponentEventProcess process = remote;
        if (process != null) {
            process.setErrorComponent(activity, widgetId, provider);
        }
    }

    @Override
    public void onActivityNewIntent(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException {
        IComponentEventProcess process = remote;
        if (process != null) {
            process.convertAndSetWarningEvent(activity, widgetId, provider);
        }
    }

    @Override
    public void onActivityShowWidget(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException {
        IComponentEventProcess process = remote;
        if (process != null) {
            process.convertAndSetMarkedNormalEvent(activity, widgetId, provider);
        }
    }
}
