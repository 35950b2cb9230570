package galtafen.galtafen.vivo_if.galtafen;

import android.app.Application;
import android.app.KeyguardManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.evmerel.widget.common.FullScreenActivity;
import com.evmerel.widget.common.IVivoWidgetBase;
import com.evmerel.widget.common.VivoComponentActivity;
import com.evmerel.widget.common.util.VivoLog;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

import launcher.event.component.ipc.IComponentEventProcess;
import renravan.bridge.client.core.ComponentWidgetHost;
import renravan.bridge.client.core.protocol.ProtocolConnectorImpl;
import renravan.core.client.component.connect.ProtocolConnector;

/**
 * Process-wide state of the widget SDK in component mode: the launcher connection, the app's own
 * widget host, and the activities that host widgets or show windows.
 */
public final class AppContextHolder implements ProtocolConnector.Callback {
    private static final String TAG = "SDKManager";
    /**
     * Host id of the app's own AppWidgetHost.
     */
    public static final int HOST_ID = 1024;
    private static final AppContextHolder sInstance = new AppContextHolder();

    public Context context;
    /**
     * The context the connector binds the launcher's component service with.
     */
    public Context sdkConfig;
    public ProtocolConnectorImpl protocolConnector;
    public ComponentWidgetHost widgetHost;
    public AppWidgetManager appWidgetManager;
    public KeyguardManager keyguardManager;
    public Handler handler;
    /**
     * Activities hosting a widget; looked up from binder threads, hence copy-on-write.
     */
    public final List<VivoComponentActivity> activities = new CopyOnWriteArrayList<>();
    /**
     * Windows (FullScreenActivity) currently shown.
     */
    public final List<FullScreenActivity> windows = new CopyOnWriteArrayList<>();
    /**
     * Work waiting for the launcher connection; the connector runs it once connected.
     */
    public Stack<WeakReference<Runnable>> pendingTasks;

    private AppContextHolder() {
    }

    public static AppContextHolder getInstance() {
        return sInstance;
    }

    public static AppContextHolder instance() {
        return getInstance();
    }

    /**
     * Runs once; later calls, and a null application, change nothing.
     */
    public synchronized void init(Application application) {
        if (context != null || application == null) {
            return;
        }
        VivoLog.d(TAG, "init " + application.getPackageName());
        context = application;
        sdkConfig = application;
        handler = new Handler(Looper.getMainLooper());
        appWidgetManager = AppWidgetManager.getInstance(application);
        keyguardManager = (KeyguardManager) application.getSystemService(Context.KEYGUARD_SERVICE);
        widgetHost = new ComponentWidgetHost(application, HOST_ID);
    }

    public boolean isConnected() {
        return protocolConnector != null && protocolConnector.remote != null;
    }

    /**
     * The holder counts as ready once it is set up and the launcher is connected; until then
     * activities queue their widget check on pendingTasks.
     */
    public boolean checkIsInit() {
        return context != null && isConnected();
    }

    /**
     * Asks the launcher, which may bind widget ids, to bind widgetId of this host to provider.
     */
    public boolean checkWidget(int requestCode, ComponentName activity, int widgetId, ComponentName provider) {
        IComponentEventProcess process = protocolConnector != null ? protocolConnector.remote : null;
        boolean valid = false;
        if (process != null && provider != null) {
            try {
                valid = process.isComponentValid(requestCode, activity, widgetId, provider);
            } catch (Exception e) {
                VivoLog.e(TAG, "checkWidget error", e);
            }
        }
        VivoLog.d(TAG, "checkWidget " + widgetId + " " + provider + " " + valid);
        return valid;
    }

    public VivoComponentActivity findActivityByWidgetId(int widgetId) {
        for (VivoComponentActivity activity : activities) {
            if (activity.widgetId == widgetId) {
                return activity;
            }
        }
        return null;
    }

    public VivoComponentActivity findComponentActivity(ComponentName name, int widgetId) {
        for (VivoComponentActivity activity : activities) {
            if (activity.widgetId == widgetId && activity.getComponentName().equals(name)) {
                return activity;
            }
        }
        return null;
    }

    public FullScreenActivity findFullScreenActivity(ComponentName name, int widgetId) {
        for (FullScreenActivity window : windows) {
            if (window.widgetId == widgetId && window.getComponentName().equals(name)) {
                return window;
            }
        }
        return null;
    }

    /**
     * Opens a FullScreenActivity for widgetId with the given extras (resId names its layout) and
     * tells the launcher.
     */
    public void showWindow(int widgetId, Bundle bundle) {
        Intent intent = new Intent(context, FullScreenActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra("widgetId", widgetId);
        VivoComponentActivity host = findActivityByWidgetId(widgetId);
        if (host != null) {
            intent.putExtra("provider", host.providerName);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        sendCommand(IVivoWidgetBase.ALLOW_SHOW_WINDOW, widgetId, intent.getComponent(), bundle);
    }

    /**
     * Closes the windows of widgetId and tells the launcher.
     */
    public void closeWindow(int widgetId) {
        for (FullScreenActivity window : windows) {
            if (window.widgetId == widgetId) {
                window.finish();
            }
        }
        sendCommand(IVivoWidgetBase.ALLOW_CLOSE_WINDOW, widgetId, new ComponentName(context, FullScreenActivity.class), null);
    }

    /**
     * Hands extra data of widgetId to the launcher.
     */
    public void setExtraData(int widgetId, Bundle bundle) {
        VivoComponentActivity host = findActivityByWidgetId(widgetId);
        sendCommand(IVivoWidgetBase.ALLOW_UPDATE_DATA, widgetId, host != null ? host.getComponentName() : null, bundle);
    }

    private void sendCommand(int code, int widgetId, ComponentName component, Bundle bundle) {
        if (protocolConnector != null) {
            protocolConnector.sendCommand(code, widgetId, component, bundle);
        }
    }
}
