package com.evmerel.widget.common;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import com.evmerel.launcher2.event.LauncherComponentService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import galtafen.galtafen.vivo_if.galtafen.AppContextHolder;

/**
 * An application built on VivoWidgetApplication, on a device where the launcher's component
 * service (the stand-in) is installed and may bind widgets, and the test widget is installed.
 */
public class TestVivoApplication extends VivoWidgetApplication {
    public static final String PROVIDER_CLASS = "com.evmerel.widget.common.TestWidgetProvider";
    public LauncherComponentService launcher;
    public final List<String> windowEvents = new ArrayList<>();

    @Override
    public void attachBaseContext(Context base) {
        launcher = new LauncherComponentService(base);
        Intent intent = new Intent("vivo.intent.component.server.action").setPackage("com.evmerel.launcher2");
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.evmerel.launcher2", "ComponentService"), launcher);
        super.attachBaseContext(base);
    }

    public ComponentName installTestWidget() {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(this, PROVIDER_CLASS);
        info.initialLayout = testLayout(this);
        info.providerInfo = new ActivityInfo();
        info.providerInfo.applicationInfo = getApplicationInfo();
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        shadowOf(manager).addInstalledProvider(info);
        shadowOf(manager).setAllowedToBindAppWidgets(true);
        return info.provider;
    }

    /** The test widget's layout (the app's R is built with the widget app's package). */
    public static int testLayout(Context context) {
        return context.getResources().getIdentifier("evmerel_test_widget", "layout", context.getPackageName());
    }

    /**
     * The launcher starts VivoComponentActivity for the test widget, which the app hosts as widget
     * 12; the widget's views are then handed to the host as the system's widget service would.
     */
    public ActivityController<VivoComponentActivity> hostTestWidget() {
        ComponentName provider = installTestWidget();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(AppContextHolder.getInstance().widgetHost).setAppWidgetIdToAllocate(12);
        Intent intent = new Intent(this, VivoComponentActivity.class)
                .putExtra("widgetId", 5).putExtra("requestCode", 3).putExtra("provider", provider);
        ActivityController<VivoComponentActivity> controller = Robolectric.buildActivity(VivoComponentActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        controller.get().widgetView.updateAppWidget(new RemoteViews(getPackageName(), testLayout(this)));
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
        holder.activities.clear();
        holder.windows.clear();
        WidgetCmdHandle.getInstance().setCallback(null);
    }

    @Override
    public void showWindow(ViewGroup root, Bundle args) {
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
