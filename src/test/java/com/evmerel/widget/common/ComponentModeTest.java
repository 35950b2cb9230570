/*
 * Tests how VivoComponentActivity hosts a widget for the launcher and reports to it. Each test
 * builds the activity from an intent carrying the provider, and sometimes a widget id. It then
 * drives the activity's lifecycle or the launcher connection and checks three things: the host
 * view, the launcher's recorded calls, and the SDK state kept in AppContextHolder. The launcher
 * object records every call that reaches it as a string, so the expected strings also fix the
 * order of calls. tearDown clears the static holder after each test, so no test sees another's
 * activities, windows, connection or callback.
 */
package com.evmerel.widget.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.evmerel.launcher2.event.LauncherComponentService;
import com.youku.widget.view.BlankItemWidgetRootView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import galtafen.galtafen.vivo_if.galtafen.AppContextHolder;
import renravan.bridge.client.core.protocol.ProtocolConnectorImpl;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestVivoApplication.class)
public class ComponentModeTest {
    private final TestVivoApplication app = (TestVivoApplication) RuntimeEnvironment.getApplication();
    /**
     * The same service object the application bound for the launcher's intent, so calls over the
     * connection land in its received list.
     */
    private final LauncherComponentService launcher = app.launcher;

    @After
    public void tearDown() {
        TestVivoApplication.reset();
    }

    @Test
    public void hostedWidgetReportsEachLifecycleStep() {
        // hostWidget allocates widget id 12 and has the provider push its views, so the activity
        // is fully hosted before the steps under test.
        ActivityController<VivoComponentActivity> controller = app.hostWidget();
        VivoComponentActivity activity = controller.get();
        // Cleared so the calls made while hosting are not part of the expected list.
        launcher.received.clear();
        controller.newIntent(new Intent()).pause().stop().destroy();

        assertTrue(activity.widgetView.hostedInActivity);
        assertEquals(activity.widgetView, activity.rootLayout.getChildAt(0));
        // Each recorded lifecycle entry ends with a space and the activity's component name, which
        // is why the name is prefixed with a space.
        String name = " " + activity.getComponentName();
        // Four entries in the order the controller drives them, each for widget 12, the id
        // hostWidget allocated.
        assertEquals("[onActivityNewIntent widget 12" + name + ", onActivityPause widget 12" + name + ", onActivityStop widget 12" + name
                + ", onActivityDestroy widget 12" + name + "]", launcher.received.toString());
        // Destroying the activity removes it from the holder's activities list.
        assertTrue(AppContextHolder.getInstance().activities.isEmpty());
    }

    @Test
    public void widgetIdAlreadyBoundToTheProviderIsShownAtOnce() {
        // The shadow binds id 5 to the provider before the activity starts, so the id from the
        // intent is already valid.
        shadowOf(app.getSystemService(android.appwidget.AppWidgetManager.class)).bindAppWidgetId(5, TestVivoApplication.PROVIDER);
        Intent intent = new Intent(app, VivoComponentActivity.class).putExtra("widgetId", 5).putExtra("provider", TestVivoApplication.PROVIDER);
        VivoComponentActivity activity = Robolectric.buildActivity(VivoComponentActivity.class, intent).setup().get();

        // The bound id is kept as is, and no isComponentValid call reaches the launcher for it.
        assertEquals(5, activity.widgetView.mWidgetId);
        assertFalse(launcher.received.toString().contains("isComponentValid"));
    }

    @Test
    public void startBeforeTheLauncherConnectsWaitsForTheConnection() {
        // Lets the connection bound at application start complete before it is cut.
        shadowOf(Looper.getMainLooper()).idle();
        ProtocolConnectorImpl connector = AppContextHolder.getInstance().protocolConnector;
        ComponentName service = new ComponentName("com.evmerel.launcher2", "ComponentService");
        // The ServiceConnection is called directly to simulate the launcher going away.
        connector.connection.onServiceDisconnected(service);
        Intent intent = new Intent(app, VivoComponentActivity.class).putExtra("provider", TestVivoApplication.PROVIDER);
        VivoComponentActivity activity = Robolectric.buildActivity(VivoComponentActivity.class, intent).setup().get();
        // Even after 500 ms the host view is still null: the start waits for the connection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(activity.widgetView);

        // Reconnecting runs the queued start at once; the view takes the activity's widgetId and
        // the pending task list is drained.
        connector.connection.onServiceConnected(service, launcher);
        assertEquals(activity.widgetId, activity.widgetView.mWidgetId);
        assertTrue(AppContextHolder.getInstance().pendingTasks.isEmpty());
    }

    @Test
    public void quickRestartBeforeTheWidgetShowsHostsItOnce() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = new Intent(app, VivoComponentActivity.class).putExtra("provider", TestVivoApplication.PROVIDER);
        ActivityController<VivoComponentActivity> controller = Robolectric.buildActivity(VivoComponentActivity.class, intent).setup();
        // Restarting before the looper runs the first queued start still leaves a single child in
        // rootLayout, so the widget is hosted only once.
        controller.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, controller.get().rootLayout.getChildCount());
    }

    @Test
    public void launcherDeathRebindsAfterTenSeconds() {
        shadowOf(Looper.getMainLooper()).idle();
        ProtocolConnectorImpl connector = AppContextHolder.getInstance().protocolConnector;
        connector.connection.onServiceDisconnected(new ComponentName("com.evmerel.launcher2", "ComponentService"));
        // The disconnect plus binderDied schedules a rebind on the main looper.
        connector.deathListener.binderDied();
        // At 9999 ms no rebind has run; one more millisecond reaches 10000 ms and the connection
        // is back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9999));
        assertFalse(AppContextHolder.getInstance().isConnected());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(AppContextHolder.getInstance().isConnected());
        // There are two registrations: one from the bind at start, drained by the first idle, and
        // one from the rebind.
        assertEquals("[registerListener com.youku.widget.vivo, registerListener com.youku.widget.vivo]", launcher.received.toString());
    }

    @Test
    public void windowRequestsOpenCloseAndSendData() {
        VivoComponentActivity host = app.hostWidget().get();
        launcher.received.clear();
        int layout = com.youku.widget.vivo.R.layout.yk_widget_blank_item_3x2;
        // Asks for a window for widget 12 with a real layout; the app answers by starting
        // FullScreenActivity.
        WidgetCmdHandle.getInstance().requestShowWindow(12, layout, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), started.getComponent().getClassName());
        // The window intent carries the provider of the activity that hosts widget 12.
        assertEquals(host.providerName, started.getParcelableExtra("provider"));
        ActivityController<FullScreenActivity> window = Robolectric.buildActivity(FullScreenActivity.class, started).setup();
        // Setting up the window inflates the requested layout as the first child of its
        // rootLayout.
        assertTrue(window.get().rootLayout.getChildAt(0) instanceof BlankItemWidgetRootView);

        Bundle data = new Bundle();
        data.putString("title", "t");
        app.requestSetExtraData(12, data);
        app.requestCloseWindow(12, null);
        // The close request finishes the window activity.
        assertTrue(window.get().isFinishing());
        window.pause().stop().destroy();

        // The application's window hooks record one showWindow with the inflated root as its one
        // child, then the close.
        assertEquals("[showWindow 12 children 1, closeWindow 12]", app.windowEvents.toString());
        // Each of the three requests also reaches the launcher as a command for widget 12 with its
        // bundle, in call order: 35 with the layout id, 37 with the data, 36 with a null bundle.
        assertEquals("[command 35 widget 12 Bundle[{resId=" + layout + "}], command 37 widget 12 Bundle[{title=t}], command 36 widget 12 null]",
                launcher.received.toString());
        // Destroying the window removes it from the holder's windows list.
        assertTrue(AppContextHolder.getInstance().windows.isEmpty());
    }

    @Test(expected = IllegalArgumentException.class)
    public void windowWithAnUnknownLayoutFails() {
        // A resId of 0 names no layout, so creating the window throws the exception the annotation
        // expects.
        Intent intent = new Intent(app, FullScreenActivity.class).putExtra("widgetId", 12).putExtra("resId", 0);
        Robolectric.buildActivity(FullScreenActivity.class, intent).create();
    }
}
