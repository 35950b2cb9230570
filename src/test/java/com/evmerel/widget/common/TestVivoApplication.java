package com.evmerel.widget.common;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import com.evmerel.launcher2.Launcher;
import com.evmerel.launcher2.event.LauncherComponentService;
import com.youku.widget.vivo.BlankItemWidget32;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import galtafen.galtafen.vivo_if.galtafen.AppContextHolder;
import sdk.appwidget.host.view.WidgetHostView;

/**
 * An application built on VivoWidgetApplication, on a device where the launcher's component
 * service (the stand-in) is installed and may bind widgets, and this app's widget providers are
 * installed (read from the manifest and their appwidget-provider xml).
 */
public class TestVivoApplication extends VivoWidgetApplication {
    /** The widget the tests host: its provider pushes a list of six numbered cells. */
    public static final ComponentName PROVIDER = new ComponentName("com.youku.widget.vivo", BlankItemWidget32.class.getName());
    public LauncherComponentService launcher;
    public final List<String> windowEvents = new ArrayList<>();

    @Override
    public void attachBaseContext(Context base) {
        // The bind is mapped before super runs, so the service is already in place for any bind
        // the base class makes from here or from onCreate.
        launcher = new LauncherComponentService(base);
        // The shadow returns the service only for an intent with this exact action and package.
        Intent intent = new Intent("vivo.intent.component.server.action").setPackage("com.evmerel.launcher2");
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.evmerel.launcher2", "ComponentService"), launcher);
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers the manifest's widget providers with AppWidgetManager, so ids can be bound to
        // them.
        Launcher.installProviders(this);
        // Lets binding an id to a provider succeed without the permission prompt.
        shadowOf(AppWidgetManager.getInstance(this)).setAllowedToBindAppWidgets(true);
    }

    /** The test widget's layout (the app's R is built with the widget app's package). */
    public static int testLayout(Context context) {
        // getIdentifier returns 0 if the layout is missing.
        return context.getResources().getIdentifier("evmerel_test_widget", "layout", context.getPackageName());
    }

    /**
     * The launcher starts VivoComponentActivity for the app's BlankItemWidget32, which the app hosts
     * as widget 12; as Android, the provider is then asked for its views, which go to the host view.
     */
    public ActivityController<VivoComponentActivity> hostWidget() {
        // Lets the launcher connection finish before the activity starts.
        shadowOf(Looper.getMainLooper()).idle();
        // Widget 5 is not bound, so the activity allocates an id, and the shadow hands out 12.
        shadowOf(AppContextHolder.getInstance().widgetHost).setAppWidgetIdToAllocate(12);
        Intent intent = new Intent(this, VivoComponentActivity.class)
                .putExtra("widgetId", 5).putExtra("requestCode", 3).putExtra("provider", PROVIDER);
        ActivityController<VivoComponentActivity> controller = Robolectric.buildActivity(VivoComponentActivity.class, intent).setup();
        // Runs the work the start posted, up to the creation of the host view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        WidgetHostView host = controller.get().widgetView;
        // The manager passes the provider's views straight to the host view, as the system would.
        new BlankItemWidget32().onUpdate(this, new AppWidgetManager(this, null) {
            @Override
            public void updateAppWidget(int appWidgetId, RemoteViews views) {
                host.updateAppWidget(views);
            }
        }, new int[]{host.mWidgetId});
        // The views are applied on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Static state of the SDK outlives a test's application: cleared after each test. */
    public static void reset() {
        AppContextHolder holder = AppContextHolder.getInstance();
        holder.context = null;
        holder.sdkConfig = null;
        holder.protocolConnector = null;
        holder.widgetHost = null;
        holder.appWidgetManager = null;
        holder.keyguardManager = null;
        holder.handler = null;
        holder.pendingTasks = null;
        // The lists are emptied rather than set to null, unlike the fields above.
        holder.activities.clear();
        holder.windows.clear();
        // Without this, one test's callback would answer the requests of the next test.
        WidgetCmdHandle.getInstance().setCallback(null);
    }

    @Override
    public void showWindow(ViewGroup root, Bundle args) {
        // Records the widget id and how many children the window root has when shown.
        windowEvents.add("showWindow " + args.getInt("widgetId") + " children " + root.getChildCount());
    }

    @Override
    public void closeWindow(Bundle args) {
        windowEvents.add("closeWindow " + args.getInt("widgetId"));
    }

    @Override
    public void updateExtraData(Bundle args) {
        windowEvents.add("updateExtraData " + TestWidgetRootView.text(args));
    }
}
