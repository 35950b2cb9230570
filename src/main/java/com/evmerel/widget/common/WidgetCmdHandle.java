/*
 * Routes widget requests out from one shared handler and relays replies back to a single
 * registered callback. The int-id overloads hand off to AppContextHolder, either calling its
 * window and extra-data methods or sending a command through its protocolConnector to matching
 * activities. The View overloads find the enclosing AppWidgetHostView, call its
 * onCommandToLauncherExtra by reflection, and then report the outcome at once through
 * onAllowEnterPip or onExpandPip. Inbound methods such as showWindow and updateExtraData only
 * forward to the Callback, so setCallback must run first or those calls are dropped.
 */
package com.evmerel.widget.common;

import android.appwidget.AppWidgetHostView;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.evmerel.widget.common.util.VivoLog;
import com.evmerel.widget.common.util.VivoUtils;

import java.lang.reflect.Method;
import java.util.List;

import galtafen.galtafen.vivo_if.galtafen.AppContextHolder;

public final class WidgetCmdHandle {
    /**
     * The one listener for all forwarded events; setCallback replaces any earlier one, and null
     * turns every forwarding method into a no-op.
     */
    private Callback mCallback;
    private static WidgetCmdHandle mInstance;

    /**
     * Reflectively calls onCommandToLauncherExtra(int, Bundle) on the host view and returns a
     * bundle whose boolean "result" is true only if that call returned without throwing. A null
     * host view, a missing method or a failed call all give false. On success the caller's extras
     * are copied in after the flag, so an extras key "result" overwrites it.
     */
    private Bundle invokeCmdToLauncher(AppWidgetHostView hostView, int cmd, int widgetId, Bundle extras) {
        boolean result = false;
        Bundle ret = new Bundle();
        ret.putBoolean("result", result);
        if (hostView != null) {
            Class hostViewClass = hostView.getClass();
            Method launcherExtra = null;
            if (hostViewClass != null) {
                try {
                    // getDeclaredMethod sees only methods declared on the runtime class itself,
                    // not inherited ones, so a host view subclass that merely inherits the method
                    // is treated as unsupported.
                    launcherExtra = hostViewClass.getDeclaredMethod("onCommandToLauncherExtra", int.class, Bundle.class);
                    launcherExtra.setAccessible(true);
                } catch (Exception e) {
                    VivoLog.d("VivoUtils", e.getMessage());
                    launcherExtra = null;
                }
            }
            if (launcherExtra != null) {
                try {
                    Bundle data = new Bundle();
                    data.putInt("widgetId", widgetId);
                    // The widget id is written before the extras are merged, so an extras key
                    // "widgetId" overwrites it; null extras send the widget id alone.
                    if (extras != null) {
                        data.putAll(extras);
                    }
                    launcherExtra.invoke(hostView, cmd, data);
                    result = true;
                    ret.putBoolean("result", result);
                    if (extras != null) {
                        ret.putAll(extras);
                    }
                } catch (Exception e) {
                    VivoLog.d("WidgetCmdHandle", "invokeCmdToLauncher error " + e.getMessage(), e);
                }
                return ret;
            }
        }
        return ret;
    }

    public void requestAllowEnterPip(int widgetId, Bundle extra) {
        AppContextHolder manager = AppContextHolder.getInstance();
        VivoLog.d("SDKManager", "requestAllowPipMode protocolConnector connect " + manager.isConnected());
        if (manager.protocolConnector != null) {
            List<VivoComponentActivity> activities = manager.activities;
            if (activities != null) {
                // One command is sent per activity whose widgetId matches, so two matching
                // activities get two commands and no match sends nothing; the log above is written
                // even when protocolConnector is null and nothing is sent.
                for (VivoComponentActivity activity : activities) {
                    if (activity.widgetId == widgetId) {
                        manager.protocolConnector.sendCommand(IVivoWidgetBase.ALLOW_ENTER_PIP_MODE_COMMAND, widgetId, activity.getComponentName(), extra);
                    }
                }
            }
        }
    }

    public void requestExpandPip(int widgetId, Bundle extra) {
        AppContextHolder manager = AppContextHolder.getInstance();
        VivoLog.d("SDKManager", "requestExpandPip protocolConnector connect " + manager.isConnected());
        if (manager.protocolConnector != null) {
            List<VivoComponentActivity> activities = manager.activities;
            if (activities != null) {
                for (VivoComponentActivity activity : activities) {
                    if (activity.widgetId == widgetId) {
                        manager.protocolConnector.sendCommand(IVivoWidgetBase.ALLOW_EXPAND_PIP_COMMAND, widgetId, activity.getComponentName(), extra);
                    }
                }
            }
        }
    }

    private WidgetCmdHandle() {
    }

    public static WidgetCmdHandle getInstance() {
        // Locking on the class ensures that concurrent first calls create only one instance.
        synchronized (WidgetCmdHandle.class) {
            if (mInstance == null) {
                mInstance = new WidgetCmdHandle();
            }
        }
        return mInstance;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void closeWindow(Bundle extras) {
        if (mCallback != null) {
            mCallback.closeWindow(extras);
        }
    }

    public void onAllowEnterPip(boolean isAllow, int widgetId, Bundle extra) {
        if (mCallback != null) {
            mCallback.onAllowEnterPip(isAllow, widgetId, extra);
        }
    }

    public void onExpandPip(boolean isAllow, int widgetId, Bundle extra) {
        if (mCallback != null) {
            mCallback.onExpandPip(isAllow, widgetId, extra);
        }
    }

    public void requestAllowEnterPip(View view, int widgetId, Bundle extra) {
        AppWidgetHostView hostView = VivoUtils.findAppWidgetHostView(view);
        Bundle result = invokeCmdToLauncher(hostView, IVivoWidgetBase.ALLOW_ENTER_PIP_MODE_COMMAND, widgetId, extra);
        // A missing host view or a failed reflective call gives false here, and the callback is
        // still told, so a listener gets an answer either way.
        boolean isAllow = result.getBoolean("result", false);
        onAllowEnterPip(isAllow, widgetId, extra);
    }

    public void requestCloseWindow(int widgetId, Bundle extra) {
        AppContextHolder.getInstance().closeWindow(widgetId);
    }

    public void requestExpandPip(View view, int widgetId, Bundle extra) {
        AppWidgetHostView hostView = VivoUtils.findAppWidgetHostView(view);
        Bundle result = invokeCmdToLauncher(hostView, IVivoWidgetBase.ALLOW_EXPAND_PIP_COMMAND, widgetId, extra);
        boolean isAllow = result.getBoolean("result", false);
        onExpandPip(isAllow, widgetId, extra);
    }

    public void requestSetExtraData(int widgetId, Bundle extra) {
        AppContextHolder.getInstance().setExtraData(widgetId, extra);
    }

    public void requestShowWindow(int widgetId, int resId, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        // The caller's bundle is changed in place, and any "resId" it already held is replaced;
        // passing resId 7 leaves the caller's bundle holding resId 7 after the call.
        bundle.putInt("resId", resId);
        AppContextHolder.getInstance().showWindow(widgetId, bundle);
    }

    public void requestShowWindow(int widgetId, Bundle bundle) {
        AppContextHolder.getInstance().showWindow(widgetId, bundle);
    }

    public void showWindow(ViewGroup windowView, Bundle extras) {
        if (mCallback != null) {
            mCallback.showWindow(windowView, extras);
        }
    }

    public void updateExtraData(Bundle param) {
        if (mCallback != null) {
            mCallback.updateExtraData(param);
        }
    }

    /**
     * Every method has an empty default, so an implementer overrides only the events it handles.
     */
    public interface Callback {
        default void showWindow(ViewGroup windowView, Bundle extras) {
        }

        default void updateExtraData(Bundle param) {
        }

        default void closeWindow(Bundle extras) {
        }

        default void onAllowEnterPip(boolean isAllow, int widgetId, Bundle extra) {
        }

        default void onExpandPip(boolean isAllow, int widgetId, Bundle extra) {
        }
    }
}
