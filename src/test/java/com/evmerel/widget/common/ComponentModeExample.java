package com.evmerel.widget.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.RemoteViews;

import com.evmerel.launcher2.event.LauncherComponentService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import galtafen.galtafen.vivo_if.galtafen.AppContextHolder;

/**
 * Component mode, run as: mvn -B -o test -Dtest=ComponentModeExample
 * The application (on VivoWidgetApplication) connects to the launcher (stand-in), the launcher
 * starts VivoComponentActivity for a widget, the activity gets it bound and hosts it, then one event
 * goes each way. Prints what crossed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestVivoApplication.class)
public class ComponentModeExample {

    @After
    public void tearDown() {
        TestVivoApplication.reset();
    }

    @Test
    public void hostWidgetAndSendEventEachWay() {
        TestVivoApplication app = (TestVivoApplication) RuntimeEnvironment.getApplication();
        LauncherComponentService launcher = app.launcher;
        ComponentName provider = app.installTestWidget();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(AppContextHolder.getInstance().widgetHost).setAppWidgetIdToAllocate(12);

        Intent intent = new Intent(app, VivoComponentActivity.class)
                .putExtra("widgetId", 5).putExtra("requestCode", 3).putExtra("provider", provider);
        VivoComponentActivity activity = Robolectric.buildActivity(VivoComponentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // the system's widget service hands the provider's views to the app's host
        activity.widgetView.updateAppWidget(new RemoteViews(app.getPackageName(), TestVivoApplication.testLayout(app)));
        TestWidgetRootView widget = (TestWidgetRootView) activity.widgetView.getChildAt(0);

        // launcher -> app: the widget becomes active
        launcher.sendActive(activity.getComponentName(), new int[]{12}, true, 0, -1);
        // app -> launcher: the widget asks to play in picture-in-picture; the launcher answers
        List<String> answers = new ArrayList<>();
        WidgetCmdHandle.getInstance().setCallback(new WidgetCmdHandle.Callback() {
            @Override
            public void onAllowEnterPip(boolean isAllow, int widgetId, Bundle extra) {
                answers.add("onAllowEnterPip " + isAllow + " widget " + widgetId);
            }
        });
        WidgetCmdHandle.getInstance().requestAllowEnterPip(12, new Bundle());

        System.out.println("app -> launcher:\n  " + String.join("\n  ", launcher.received));
        System.out.println("launcher -> app (what the hosted widget and the callback got):\n  " + String.join("\n  ", widget.events) + "\n  " + String.join("\n  ", answers));
        String name = " " + activity.getComponentName();
        assertEquals("[registerListener com.youku.widget.vivo, onActivityCreate widget 5" + name
                + ", onActivityStart widget 12" + name + ", onActivityResume widget 12" + name
                + ", isComponentValid request 3 widget 12 " + provider + " -> true"
                + ", onActivityShowWidget widget 12" + name + ", command 32 widget 12 Bundle[{}]]", launcher.received.toString());
        assertEquals("[updateWidgetId 12, state 10 Bundle[{motion=0, direction=-1}]]", widget.events.toString());
        assertEquals("[onAllowEnterPip true widget 12]", answers.toString());
    }
}
