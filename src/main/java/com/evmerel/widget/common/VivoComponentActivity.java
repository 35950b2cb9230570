/*
 * Hosts one app widget full screen in a title-less activity and reports each lifecycle step to a
 * remote event proxy. onCreate prepares the window, detaches decor drawables through reflection,
 * and initialises the shared AppContextHolder. It then reads widgetId, requestCode and
 * providerName from the intent and connects the holder's protocol connector. onStart either shows
 * the widget at once or allocates a fresh id and schedules a check that calls showWidget on the UI
 * thread when it passes. Each lifecycle callback forwards the component name, widgetId and
 * providerName to the connector's event proxy when one exists, logging and swallowing its
 * exceptions.
 */
package com.evmerel.widget.common;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.evmerel.widget.common.util.VivoLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Stack;

import galtafen.galtafen.vivo_if.galtafen.AppContextHolder;
import renravan.bridge.client.core.ComponentWidgetHost;
import sdk.appwidget.host.view.WidgetHostView;
import renravan.bridge.client.core.protocol.ProtocolConnectorImpl;
import galtafen.galtafen.vivo_if.galtafen.widget.NightModeHelper;
import renravan.bridge.remote.event.IEventProcessProxy;

public final class VivoComponentActivity extends Activity {

    /**
     * Read from the "widgetId" extra, 0 when absent; onStart replaces it with a newly allocated id
     * whenever it is not bound to providerName.
     */
    public int widgetId;
    /**
     * Read from the "requestCode" extra and passed unchanged to checkWidget.
     */
    public int requestCode;
    /**
     * Provider the hosted widget must belong to; while it is null onStart never finds a match and
     * always allocates a new id.
     */
    public ComponentName providerName;
    /**
     * Container from the layout that showWidget fills with the widget view at full size.
     */
    public FrameLayout rootLayout;
    /**
     * Stays null until showWidget runs; while null, onStart sets the widget up and the
     * configuration callbacks send no screen-change state.
     */
    public WidgetHostView widgetView;
    /**
     * Delay in milliseconds before the posted widget check runs, used only when the holder is
     * already initialised.
     */
    public int delayMillis = 500;
    /**
     * The widget check that onStart posts to the holder's handler, or queues on its pendingTasks
     * when the holder is not yet initialised; onDestroy takes it off both and clears it.
     */
    public Runnable pendingStart;

    /**
     * Default for missing int extras and the night-mode flag passed for the root layout.
     */
    private static final int DEFAULT_FLAG = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        VivoLog.d("VivoComponentActivity", "onCreate");
        // The title feature and window flags are set before super.onCreate and setContentView,
        // since a window feature must be requested before content is added; the flags give full
        // screen, layout past the screen bounds, and touches outside the window passing on to
        // windows behind it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout);
        rootLayout = findViewById(R.id.root_layout);
        NightModeHelper.setNightMode(rootLayout, DEFAULT_FLAG);

        // Detach the freeform shadow and background drawables held by the decor view
        try {
            Window window = getWindow();
            String message;
            if (window == null) {
                message = "window null, return";
            } else {
                View decorView = window.getDecorView();
                if (decorView == null) {
                    message = "decorView null, return";
                } else {
                    // Each getDeclaredField throws when the field is absent; that lands in the
                    // catch below, so onCreate goes on with nothing cleared from that point.
                    Field vivoDecorViewField = decorView.getClass().getDeclaredField("mVivoDecorView");
                    vivoDecorViewField.setAccessible(true);
                    Object vivoDecorView = vivoDecorViewField.get(decorView);
                    if (vivoDecorView == null) {
                        message = "vivoDecorView null, return";
                    } else {
                        Class<?> decorClass = vivoDecorView.getClass();
                        Field shadowField = decorClass.getDeclaredField("mFreeformShadowBackgroundDrawable");
                        shadowField.setAccessible(true);
                        Field noFocusShadowField = decorClass.getDeclaredField("mFreeformNoFocusShadowBackgroundDrawable");
                        noFocusShadowField.setAccessible(true);
                        Field backgroundViewField = decorClass.getDeclaredField("mBackgroundView");
                        backgroundViewField.setAccessible(true);
                        Object shadow = shadowField.get(vivoDecorView);
                        Object noFocusShadow = noFocusShadowField.get(vivoDecorView);
                        Object backgroundView = backgroundViewField.get(vivoDecorView);
                        // Dropping the callbacks stops these drawables from keeping a reference
                        // back to the view that drew them.
                        if (shadow instanceof Drawable) {
                            ((Drawable) shadow).setCallback(null);
                        }
                        if (noFocusShadow instanceof Drawable) {
                            ((Drawable) noFocusShadow).setCallback(null);
                        }
                        // getBackground may return null here, which leaves nothing to detach.
                        if (backgroundView instanceof View) {
                            Drawable background = ((View) backgroundView).getBackground();
                            ((View) backgroundView).setBackground(null);
                            if (background != null) {
                                background.setCallback(null);
                            }
                        }
                        // Only the two shadow fields are nulled; the background view keeps its
                        // place and loses only its background drawable.
                        shadowField.set(vivoDecorView, null);
                        noFocusShadowField.set(vivoDecorView, null);
                        System.gc();
                        message = "setVivoActivityDrawableNull " + shadow + "; " + noFocusShadow + "; " + backgroundView;
                    }
                }
            }
            // Every branch above sets message, so a single log line reports either the null that
            // stopped the work or the detached objects.
            VivoLog.d("VivoUtils", message);
        } catch (Exception e) {
            VivoLog.d("VivoUtils", e.getMessage());
        }

        // The holder is initialised again here with the application, as the application class also
        // does on attach.
        AppContextHolder.getInstance().init(this.getApplication());//在这里初始化

        if (getIntent() != null) {
            // Missing extras leave widgetId and requestCode at 0 and providerName at null.
            widgetId = getIntent().getIntExtra("widgetId", DEFAULT_FLAG);
            requestCode = getIntent().getIntExtra("requestCode", DEFAULT_FLAG);
            providerName = getIntent().getParcelableExtra("provider");
            Rect locationArea = getIntent().getParcelableExtra("locationArea");
        }

        final AppContextHolder holder = AppContextHolder.getInstance();
        // The connector is created once and shared through the holder, which also receives its
        // callbacks; connect runs on every onCreate, whether or not the connector is new.
        if (holder.protocolConnector == null) {
            holder.protocolConnector = new ProtocolConnectorImpl();
            holder.protocolConnector.callback = holder;
        }
        holder.protocolConnector.connect(holder.sdkConfig);

        final AppContextHolder app = AppContextHolder.getInstance();
        VivoLog.d("SDKManager", "onActivityCreate protocolConnector connect " + app.checkIsInit());
        // Registered before the proxy is told, and removed in onDestroy only after the destroy
        // event is sent.
        app.activities.add(this);
        ProtocolConnectorImpl connector = app.protocolConnector;
        if (connector != null) {
            VivoLog.d("ProtocolConnectorImpl", "onActivityCreate IEventProcessProxy " + connector.eventProcessProxy + "; " + connector.connection);
            IEventProcessProxy proxy = connector.eventProcessProxy;
            // With no proxy the create event is skipped, not queued; the same holds in every other
            // lifecycle callback.
            if (proxy != null) {
                try {
                    proxy.onActivityCreate(getComponentName(), widgetId, providerName);
                } catch (Exception e) {
                    VivoLog.d("ProtocolConnectorImpl", "onActivityCreate error, " + e.getMessage(), e);
                }
            }
        }
    }

    @Override
    public void attachBaseContext(Context context) {
        Resources res = context.getResources();
        DisplayMetrics displayMetrics = res.getDisplayMetrics();
        Configuration configuration = res.getConfiguration();
        VivoLog.d("VivoComponentActivity", "attachBaseContext: currentDensityDp: " + configuration.densityDpi + " widthPixels: " + displayMetrics.widthPixels+" deviceDefault: "+DisplayMetrics.DENSITY_DEVICE_STABLE);
        // When the current density differs from the device's stable one, the density is overridden
        // before the base context is attached. Example: stable 480 and current 420 with
        // widthPixels 1440 gives 640, while widthPixels 1080 gives 480. When the current density
        // already equals the stable one the context is used unchanged.
        if (displayMetrics.densityDpi != DisplayMetrics.DENSITY_DEVICE_STABLE) {
            if (displayMetrics.widthPixels == 1440) {
                configuration.densityDpi = 640;
            }else{
                configuration.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
            }
            VivoLog.d("VivoComponentActivity", "attachBaseContext: result: " + configuration.densityDpi);
            // The activity's resources then come from this new context carrying the overridden
            // density.
            context = context.createConfigurationContext(configuration);
        }
        super.attachBaseContext(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VivoLog.d("VivoComponentActivity", "onDestroy");
        // Removes the check from the root view's queue, the holder's handler and the pending
        // stack, so it cannot run showWidget on a destroyed activity.
        if (pendingStart != null) {
            rootLayout.removeCallbacks(pendingStart);
            cancelPendingStart();
            pendingStart = null;
        }
        final AppContextHolder app = AppContextHolder.getInstance();
        VivoLog.d("SDKManager", "onActivityDestroy protocolConnector connect " + app.checkIsInit());
        ProtocolConnectorImpl connector = app.protocolConnector;
        if (connector != null) {
            VivoLog.d("ProtocolConnectorImpl", "onActivityDestroy IEventProcessProxy " + connector.eventProcessProxy + "; " + connector.connection);
            IEventProcessProxy proxy = connector.eventProcessProxy;
            if (proxy != null) {
                try {
                    proxy.onActivityDestroy(getComponentName(), widgetId, providerName);
                } catch (Exception e) {
                    VivoLog.d("ProtocolConnectorImpl", "onActivityDestroy error, " + e.getMessage(), e);
                }
            }
        }
        app.activities.remove(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only logs and delegates; the result of normal dispatch is returned unchanged.
        VivoLog.d("VivoComponentActivity", "dispatchKeyEvent " + event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        VivoLog.d("VivoComponentActivity", "dispatchTouchEvent " + ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        final AppContextHolder app = AppContextHolder.getInstance();
        VivoLog.d("SDKManager", "onActivityNewIntent protocolConnector connect " + app.checkIsInit());
        ProtocolConnectorImpl connector = app.protocolConnector;
        if (connector != null) {
            VivoLog.d("ProtocolConnectorImpl", "onActivityNewIntent IEventProcessProxy " + connector.eventProcessProxy + "; " + connector.connection);
            IEventProcessProxy proxy = connector.eventProcessProxy;
            if (proxy != null) {
                try {
                    proxy.onActivityNewIntent(getComponentName(), widgetId, providerName);
                } catch (Exception e) {
                    VivoLog.d("ProtocolConnectorImpl", "onActivityNewIntent error, " + e.getMessage(), e);
                }
            }
        }
        VivoLog.d("VivoComponentActivity", "onNewIntent");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        VivoLog.d("VivoComponentActivity", "onWindowFocusChanged hasWindowFocus " + hasWindowFocus());
    }

    @Override
    public void onPause() {
        super.onPause();
        final AppContextHolder app = AppContextHolder.getInstance();
        VivoLog.d("SDKManager", "onActivityPause protocolConnector connect " + app.checkIsInit());
        ProtocolConnectorImpl connector = app.protocolConnector;
        if (connector != null) {
            VivoLog.d("ProtocolConnectorImpl", "onActivityPause IEventProcessProxy " + connector.eventProcessProxy + "; " + connector.connection);
            IEventProcessProxy proxy = connector.eventProcessProxy;
            if (proxy != null) {
                try {
                    proxy.onActivityPause(getComponentName(), widgetId, providerName);
                } catch (Exception e) {
                    VivoLog.d("ProtocolConnectorImpl", "onActivityPause error, " + e.getMessage(), e);
                }
            }
        }
        VivoLog.d("VivoComponentActivity", "onPause");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (widgetView != null) {
            Bundle args = new Bundle();
            // The state sent is the activity's multi-window flag plus orientation, where anything
            // but landscape, undefined included, maps to the portrait value.
            args.putBoolean("multi_window", isInMultiWindowMode());
            args.putString("screen_orientation", newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait ");
            widgetView.dispatchWidgetState(IVivoWidgetBase.SCREEN_CHANGE, args);
        }
        VivoLog.d("VivoComponentActivity", "onConfigurationChanged " + newConfig);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        if (widgetView != null) {
            Bundle args = new Bundle();
            // Same payload as onConfigurationChanged, but the flag comes from the callback
            // argument rather than isInMultiWindowMode().
            args.putBoolean("multi_window", isInMultiWindowMode);
            args.putString("screen_orientation", newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait ");
            widgetView.dispatchWidgetState(IVivoWidgetBase.SCREEN_CHANGE, args);
        }
        VivoLog.d("VivoComponentActivity", "onMultiWindowModeChanged " + isInMultiWindowMode + "," + newConfig);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        VivoLog.d("VivoComponentActivity", "onRestart");
    }

    @Override
    public void onResume() {
        super.onResume();
        final AppContextHolder app = AppContextHolder.getInstance();
        VivoLog.d("SDKManager", "onActivityResume protocolConnector connect " + app.checkIsInit());
        ProtocolConnectorImpl connector = app.protocolConnector;
        if (connector != null) {
            VivoLog.d("ProtocolConnectorImpl", "onActivityResume IEventProcessProxy " + connector.eventProcessProxy + "; " + connector.connection);
            IEventProcessProxy proxy = connector.eventProcessProxy;
            if (proxy != null) {
                try {
                    proxy.onActivityResume(getComponentName(), widgetId, providerName);
                } catch (Exception e) {
                    VivoLog.d("ProtocolConnectorImpl", "onActivityCreate error, " + e.getMessage(), e);
                }
            }
        }
        VivoLog.d("VivoComponentActivity", "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both come from the holder; the host starts listening on every onStart, before the widget
        // check.
        final ComponentWidgetHost widgetHost = AppContextHolder.getInstance().widgetHost;
        AppWidgetManager mAppWidgetManager = AppContextHolder.getInstance().appWidgetManager;
        widgetHost.startListening();
        // Once widgetView is set, later onStart calls, such as after onStop and onRestart, skip
        // widget setup and only notify the proxy.
        if (widgetView == null) {
            boolean isEqual = false;
            // isEqual becomes true only when the id has provider info whose provider equals
            // providerName; an id with no info, or a null providerName, leaves it false.
            AppWidgetProviderInfo info = mAppWidgetManager.getAppWidgetInfo(widgetId);
            if (info != null && providerName != null) {
                isEqual = providerName.equals(info.provider);
            }
            if (!isEqual) {
                if (pendingStart != null) {
                    // An earlier start allocated widgetId and queued its check before the view
                    // was shown: both give way to the new ones.
                    cancelPendingStart();
                    widgetHost.deleteAppWidgetId(widgetId);
                }
                // The runnables read the widgetId field when they run, so they check this newly
                // allocated id.
                widgetId = widgetHost.allocateAppWidgetId();
                // Initialised holder: the check is posted on its handler after delayMillis;
                // otherwise it is queued for the holder to run later.
                if (AppContextHolder.getInstance().checkIsInit()) {
                    boolean finalIsEqual = isEqual;
                    pendingStart = new Runnable() {
                        @Override
                        public void run() {
                            // runOnUiThread is needed because showWidget adds views; it runs at
                            // once when this is already the UI thread.
                            boolean result = AppContextHolder.getInstance().checkWidget(requestCode, getComponentName(), widgetId, providerName);
                            // finalIsEqual is always false here, since this branch runs only when
                            // isEqual is false.
                            VivoLog.d("VivoComponentActivity", "onStart isEqual 1" + finalIsEqual+";widgetId:"+widgetId + ":post delay " + result);
                            if (result) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showWidget();
                                    }
                                });
                            }
                        }
                    };
                    AppContextHolder.getInstance().handler.postDelayed(pendingStart, delayMillis);
                } else {
                    boolean finalIsEqual = isEqual;
                    // Not yet initialised: the check is queued instead of posted, and the holder
                    // keeps only a weak reference, so this field is what keeps the runnable alive
                    // until onDestroy clears it.
                    pendingStart = new Runnable() {
                        @Override
                        public void run() {
                            boolean result = AppContextHolder.getInstance().checkWidget(requestCode, getComponentName(), widgetId, providerName);
                            VivoLog.d("VivoComponentActivity", "onStart isEqual 2" + finalIsEqual +";widgetId:"+widgetId+ ":post delay " + result);
                            if (result) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showWidget();
                                    }
                                });
                            }
                        }
                    };
                    final AppContextHolder holder = AppContextHolder.getInstance();
                    // The stack is created on first use and then shared by every activity that
                    // queues a check.
                    if (holder.pendingTasks == null) {
                        holder.pendingTasks = new Stack<>();
                    }
                    // Pushed on top; cancelPendingStart finds it again by identity through the
                    // weak reference.
                    holder.pendingTasks.push(new WeakReference<>(pendingStart));
                }
            } else {
                // The id is already bound to the requested provider, so the widget is shown at
                // once with no check or delay.
                showWidget();
            }
        }
        final AppContextHolder app = AppContextHolder.getInstance();
        VivoLog.d("SDKManager", "onActivityStart protocolConnector connect " + app.checkIsInit());
        ProtocolConnectorImpl connector = app.protocolConnector;
        if (connector != null) {
            VivoLog.d("ProtocolConnectorImpl", "onActivityStart IEventProcessProxy " + connector.eventProcessProxy + "; " + connector.connection);
            IEventProcessProxy proxy = connector.eventProcessProxy;
            if (proxy != null) {
                try {
                    // Sent after the widget setup above, so it carries the possibly newly
                    // allocated widgetId.
                    proxy.onActivityStart(getComponentName(), widgetId, providerName);
                } catch (Exception e) {
                    VivoLog.d("ProtocolConnectorImpl", "onActivityStart error, " + e.getMessage(), e);
                }
            }
        }
        VivoLog.d("VivoComponentActivity", "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        final AppContextHolder app = AppContextHolder.getInstance();
        VivoLog.d("SDKManager", "onActivityStop protocolConnector connect " + app.checkIsInit());
        ProtocolConnectorImpl connector = app.protocolConnector;
        if (connector != null) {
            VivoLog.d("ProtocolConnectorImpl", "onActivityStop IEventProcessProxy " + connector.eventProcessProxy + "; " + connector.connection);
            IEventProcessProxy proxy = connector.eventProcessProxy;
            if (proxy != null) {
                try {
                    proxy.onActivityStop(getComponentName(), widgetId, providerName);
                } catch (Exception e) {
                    VivoLog.d("ProtocolConnectorImpl", "onActivityStop error, " + e.getMessage(), e);
                }
            }
        }
        VivoLog.d("VivoComponentActivity", "onStop");
    }

    /**
     * Takes pendingStart off the holder's handler and off its pendingTasks, so it never runs.
     */
    private void cancelPendingStart() {
        final AppContextHolder holder = AppContextHolder.getInstance();
        if (holder.handler != null) {
            holder.handler.removeCallbacks(pendingStart);
        }
        if (holder.pendingTasks != null) {
            // Walking from the top down means removing index i never shifts an entry not yet
            // visited, so every matching entry is removed.
            for (int i = holder.pendingTasks.size() - 1; i >= 0; i--) {
                if (holder.pendingTasks.get(i).get() == pendingStart) {
                    holder.pendingTasks.remove(i);
                }
            }
        }
    }

    public final void showWidget() {
        AppWidgetHost mAppWidgetHost = AppContextHolder.getInstance().widgetHost;
        // The view is created with the application context rather than this activity, and the cast
        // needs the host to return a WidgetHostView.
        AppWidgetProviderInfo appWidgetInfo = AppContextHolder.getInstance().appWidgetManager.getAppWidgetInfo(widgetId);

        widgetView = (WidgetHostView) mAppWidgetHost.createView(getApplication(), widgetId, appWidgetInfo);
        widgetView.setAppWidget(widgetId, appWidgetInfo);
        widgetView.setPadding(0, 0, 0, 0);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Each call adds another view; onStart only calls this while widgetView is null.
        rootLayout.addView(widgetView, params);
        VivoLog.d("VivoComponentActivity", "showWidgetHost widgetId:" + widgetId + ":" + widgetView + ":" + widgetView.getChildCount());
        // Marked as activity-hosted and animation is started only after the view is attached to
        // rootLayout.
        widgetView.hostedInActivity = true;
        widgetView.setAnimActive(true, 0, -1);

        final AppContextHolder app = AppContextHolder.getInstance();
        VivoLog.d("SDKManager", "onActivityShowWidget protocolConnector connect " + app.checkIsInit());
        ProtocolConnectorImpl connector = app.protocolConnector;
        if (connector != null) {
            VivoLog.d("ProtocolConnectorImpl", "onActivityShowWidget IEventProcessProxy " + connector.eventProcessProxy + "; " + connector.connection);
            IEventProcessProxy proxy = connector.eventProcessProxy;
            if (proxy != null) {
                try {
                    // The proxy hears of the shown widget only after the view has been added.
                    proxy.onActivityShowWidget(getComponentName(), widgetId, providerName);
                } catch (Exception e) {
                    VivoLog.d("ProtocolConnectorImpl", "onActivityShowWidget error, " + e.getMessage(), e);
                }
            }
        }
    }


}
