/*
 * Covers requests sent from the app to the launcher: the two routes of WidgetCmdHandle's
 * picture-in-picture requests and direct calls through the IComponentEventProcess proxy. A request
 * by widget id goes over the launcher connection, and only for a widget that an activity hosts. A
 * request by view walks up to the enclosing host view and calls it there. listen installs a
 * callback on the WidgetCmdHandle singleton that appends each answer to answers. Each test can
 * then compare what the launcher or host view received with what the app was told.
 */
package com.evmerel.widget.common;

import static org.junit.Assert.assertEquals;

import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.evmerel.launcher2.event.LauncherComponentService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import launcher.event.component.ipc.IComponentEventProcess;
import sdk.appwidget.host.view.WidgetHostView;

/** App to launcher: WidgetCmdHandle's requests and the IComponentEventProcess client proxy. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestVivoApplication.class)
public class LauncherCommandsTest {
    private final TestVivoApplication app = (TestVivoApplication) RuntimeEnvironment.getApplication();
    private final LauncherComponentService launcher = app.launcher;
    /**
     * Answers in arrival order; JUnit makes a new test instance per test, so the list starts empty
     * each time.
     */
    private final List<String> answers = new ArrayList<>();

    @After
    public void tearDown() {
        TestVivoApplication.reset();
    }

    /**
     * The callback is set on a singleton; tearDown's reset sets it back to null so it doesn't leak
     * into later tests.
     */
    private void listen() {
        WidgetCmdHandle.getInstance().setCallback(new WidgetCmdHandle.Callback() {
            @Override
            public void onAllowEnterPip(boolean isAllow, int widgetId, Bundle extra) {
                // The extra is printed through TestWidgetRootView.text so its keys show.
                answers.add("pip " + isAllow + " " + widgetId + " " + TestWidgetRootView.text(extra));
            }

            @Override
            public void onExpandPip(boolean isAllow, int widgetId, Bundle extra) {
                answers.add("expand " + isAllow + " " + widgetId);
            }
        });
    }

    @Test
    public void pipRequestsByWidgetIdGoToTheLauncherAndAreAnswered() {
        // Hosts widget 12 so the requests by id find an activity and a connection to send over.
        app.hostWidget();
        launcher.received.clear();
        listen();
        Bundle extra = new Bundle();
        extra.putString("pipPlayIntent", "play");
        WidgetCmdHandle.getInstance().requestAllowEnterPip(12, extra);
        WidgetCmdHandle.getInstance().requestExpandPip(12, new Bundle());
        // no activity hosts widget 99: nothing is sent
        WidgetCmdHandle.getInstance().requestAllowEnterPip(99, extra);

        // The launcher receives codes 32 and 34 for widget 12, each with the bundle passed in.
        assertEquals("[command 32 widget 12 Bundle[{pipPlayIntent=play}], command 34 widget 12 Bundle[{}]]", launcher.received.toString());
        // The pip answer's bundle holds pip=true beside the request's key, and the widget-99
        // request adds no answer.
        assertEquals("[pip true 12 Bundle[{pip=true, pipPlayIntent=play}], expand true 12]", answers.toString());
    }

    /** A launcher host view as on the home screen, which takes commands. */
    public static class LauncherHostView extends AppWidgetHostView {
        /**
         * Each command the host view receives, as its code and bundle.
         */
        public final List<String> commands = new ArrayList<>();

        public LauncherHostView(Context context) {
            super(context);
        }

        /**
         * WidgetCmdHandle calls this method on the host view it finds above the requesting view;
         * the test reads the recorded entries at its end.
         */
        public void onCommandToLauncherExtra(int command, Bundle extras) {
            commands.add(command + " " + extras);
        }
    }

    @Test
    public void pipRequestsFromAViewAskTheEnclosingHostView() {
        listen();
        LauncherHostView home = new LauncherHostView(app);
        FrameLayout content = new FrameLayout(app);
        View widget = new View(app);
        content.addView(widget);
        home.addView(content);
        Bundle extra = new Bundle();
        extra.putString("pipPlayIntent", "play");
        // The widget is two levels below the host view, so the walk passes the FrameLayout to
        // reach it.
        WidgetCmdHandle.getInstance().requestAllowEnterPip(widget, 7, extra);
        WidgetCmdHandle.getInstance().requestExpandPip(widget, 7, null);

        // WidgetHostView of the SDK, id 8, which gives the view route a host view that records no
        // commands.
        WidgetHostView hostView = new WidgetHostView(app, 8);
        View hosted = new View(app);
        hostView.addView(hosted);
        WidgetCmdHandle.getInstance().requestAllowEnterPip(hosted, 8, extra);

        // The bundle sent to the host view gains widgetId=7, and a null extra becomes a bundle
        // holding only the id.
        assertEquals("[32 Bundle[{widgetId=7, pipPlayIntent=play}], 34 Bundle[{widgetId=7}]]", home.commands.toString());
        // The answers for id 7 come without the added widgetId key; the request under the SDK host
        // view is answered false.
        assertEquals("[pip true 7 Bundle[{pipPlayIntent=play}], expand true 7, pip false 8 Bundle[{pipPlayIntent=play}]]", answers.toString());
    }

    /** The calls no other test makes through the app (lifecycle, commands and bind go the same way). */
    @Test
    public void clientProxyCallsReachTheLauncher() throws Exception {
        // The proxy wraps the launcher binder directly, so the calls go through the transaction
        // path without a bound connection.
        IComponentEventProcess proxy = new IComponentEventProcess.Stub.Proxy(launcher);
        ComponentName a = new ComponentName("p", "p.A");
        Bundle b = new Bundle();
        b.putInt("k", 1);
        proxy.setPrivacyBundleExtra(a, 11, null, b);
        proxy.addBundleData(13, a, b);
        // Both calls arrive with their arguments in the order given, the null included.
        assertEquals("[setPrivacyBundleExtra " + a + " 11 null Bundle[{k=1}], addBundleData 13 "
                + a + " Bundle[{k=1}]]", launcher.received.toString());
    }
}
