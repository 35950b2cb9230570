package com.evmerel.widget.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
 * The application connects to the launcher (stand-in), the launcher starts VivoComponentActivity
 * for a widget, the activity hosts it, then one event goes each way; prints what crossed.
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

        // The launcher starts the activity for the widget it shows
        Intent intent = new Intent(app, VivoComponentActivity.class)
                .putExtra("widgetId", 5).putExtra("requestCode", 3).putExtra("provider", provider);
        VivoComponentActivity activity = Robolectric.buildActivity(VivoComponentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The system's widget service hands the provider's views to the app's host
        activity.widgetView.updateAppWidget(new RemoteViews(app.getPackageName(), TestVivoApplication.testLayout(app)));
        TestWidgetRootView widget = (TestWidgetRootView) activity.widgetView.getChildAt(0);

        // launcher -> app: the widget becomes active
        launcher.sendActive(activity.getComponentName(), new int[]{activity.widgetId}, true, 0, -1);
        // app -> launcher: the widget asks to play in picture-in-picture; the launcher answers
        List<String> answers = new ArrayList<>();
        WidgetCmdHandle.getInstance().setCallback(new WidgetCmdHandle.Callback() {
            @Override
            public void onAllowEnterPip(boolean isAllow, int widgetId, Bundle extra) {
                answers.add("onAllowEnterPip " + isAllow + " widget " + widgetId);
            }
        });
        Bundle extra = new Bundle();
        extra.putString("pipPlayIntent", "play");
        WidgetCmdHandle.getInstance().requestAllowEnterPip(activity.widgetId, extra);

        System.out.println("app -> launcher:");
        for (String line : launcher.received) {
            System.out.println("  " + line);
        }
        System.out.println("launcher -> app (widget " + widget.widgetId + "):");
        for (String line : widget.events) {
            System.out.println("  " + line);
        }
        for (String line : answers) {
            System.out.println("  " + line);
        }
        assertEquals(12, widget.widgetId);
        assertTrue(launcher.received.contains("onActivityShowWidget widget 12 " + activity.getComponentName()));
        assertTrue(widget.events.contains("state 10 Bundle[{motion=0, direction=-1}]"));
        assertEquals("[onAllowEnterPip true widget 12]", answers.toString());
    }
}
