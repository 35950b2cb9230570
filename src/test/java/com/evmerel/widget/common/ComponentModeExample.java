package com.evmerel.widget.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.evmerel.launcher2.event.LauncherComponentService;
import com.youku.widget.WidgetRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import sdk.appwidget.host.view.WidgetHostView;

/**
 * Component mode, run as: mvn -B -o test -Dtest=ComponentModeExample
 * The application (on VivoWidgetApplication) connects to the launcher (stand-in), the launcher
 * starts VivoComponentActivity for the app's BlankItemWidget32, the activity gets it bound and
 * hosts what its provider pushes (TestVivoApplication.hostWidget), then one event goes each way.
 * Prints what crossed and what the widget shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestVivoApplication.class)
public class ComponentModeExample {

    @After
    public void tearDown() {
        // Clears what TestVivoApplication kept from this test.
        TestVivoApplication.reset();
    }

    @Test
    public void hostAppWidgetAndSendEventEachWay() {
        TestVivoApplication app = (TestVivoApplication) RuntimeEnvironment.getApplication();
        LauncherComponentService launcher = app.launcher;
        VivoComponentActivity activity = app.hostWidget().get();
        WidgetHostView host = activity.widgetView;

        // launcher -> app: freeze widget 12 (typed command 31)
        Bundle frozen = new Bundle();
        frozen.putBoolean("frozen", true);
        // The widget ids go as an array; the frozen flag shows up as host.mFrozen.
        launcher.sendTypedCommand(31, activity.getComponentName(), new int[]{12}, frozen);
        // app -> launcher: may widget 12 play in picture-in-picture? The launcher answers.
        List<String> answers = new ArrayList<>();
        // Set before the request: the answer is read from answers right after, with no wait.
        WidgetCmdHandle.getInstance().setCallback(new WidgetCmdHandle.Callback() {
            @Override
            public void onAllowEnterPip(boolean isAllow, int widgetId, Bundle extra) {
                answers.add("onAllowEnterPip " + isAllow + " widget " + widgetId);
            }
        });
        WidgetCmdHandle.getInstance().requestAllowEnterPip(12, new Bundle());

        String shown = host.getChildAt(0).getClass().getSimpleName() + ": " + WidgetRun.texts(host);
        System.out.println("app -> launcher:\n  " + String.join("\n  ", launcher.received));
        System.out.println("launcher -> app:\n  command 31 " + frozen + " to widget 12: host view frozen " + host.mFrozen
                + "\n  " + String.join("\n  ", answers) + " (the answer to command 32)");
        System.out.println("widget " + host.mWidgetId + " (" + host.getAppWidgetInfo().provider.getShortClassName() + ") shows " + shown);
        String name = " " + activity.getComponentName();
        // Order matters: create still reports widget 5 and the later reports 12, the provider is
        // checked as request 3 before the widget is shown, and the picture-in-picture request goes
        // out as command 32 with an empty Bundle.
        assertEquals("[registerListener com.youku.widget.vivo, onActivityCreate widget 5" + name
                + ", onActivityStart widget 12" + name + ", onActivityResume widget 12" + name
                + ", isComponentValid request 3 widget 12 " + TestVivoApplication.PROVIDER + " -> true"
                + ", onActivityShowWidget widget 12" + name + ", command 32 widget 12 Bundle[{}]]", launcher.received.toString());
        assertTrue(host.mFrozen);
        assertEquals("[onAllowEnterPip true widget 12]", answers.toString());
        // The provider's view is BlankItemWidgetRootView and its text reads 0.
        assertEquals("BlankItemWidgetRootView: 0", shown);
    }
}
