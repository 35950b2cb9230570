/*
 * Covers calls that travel from the launcher into the app. The launcher's send and get methods
 * deliver each event to the activity hosting the widget. Each test checks where the event lands:
 * the widget root view, the host view, a full-screen window or the application. setUp hosts widget
 * 12 and swaps in the test layout, so the host's child is a TestWidgetRootView that records every
 * callback. Listeners in the tests append to events, which keeps touch, key and pip answers in
 * arrival order.
 */
package com.evmerel.widget.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RemoteViews;

import com.evmerel.launcher2.event.LauncherComponentService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Launcher to app: each transaction code of IComponentEventProcessCallback.Stub. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestVivoApplication.class)
public class LauncherEventsTest {
    private final TestVivoApplication app = (TestVivoApplication) RuntimeEnvironment.getApplication();
    private final LauncherComponentService launcher = app.launcher;
    /**
     * The activity hosting widget 12, whose component name addresses the launcher's calls.
     */
    private VivoComponentActivity activity;
    private ComponentName name;
    private TestWidgetRootView widget;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = app.hostWidget().get();
        name = activity.getComponentName();
        // the widget's views become the test widget's, whose root records each callback
        activity.widgetView.updateAppWidget(new RemoteViews(app.getPackageName(), TestVivoApplication.testLayout(app)));
        shadowOf(Looper.getMainLooper()).idle();
        widget = (TestWidgetRootView) activity.widgetView.getChildAt(0);
        // Cleared so only the callbacks caused by each test remain.
        widget.events.clear();
    }

    @After
    public void tearDown() {
        TestVivoApplication.reset();
    }

    @Test
    public void touchAndKeyReachTheActivityOrElseTheWindow() {
        widget.setOnTouchListener((v, e) -> events.add("touch " + e.getActionMasked()));
        // Touch-mode focus lets the key event reach the widget's key listener.
        widget.setFocusableInTouchMode(true);
        widget.requestFocus();
        widget.setOnKeyListener((v, code, e) -> events.add("key " + code));
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
        // The launcher gets 1 back for the touch and for the key.
        assertEquals(1, launcher.sendTouch(name, 12, down));
        assertEquals(1, launcher.sendKey(name, 12, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        // an unknown widget is still answered 1
        assertEquals(1, launcher.sendTouch(name, 99, down));
        // Touch 0 is ACTION_DOWN and key 66 is KEYCODE_ENTER; the touch for widget 99 adds
        // nothing.
        assertEquals("[touch 0, key 66]", events.toString());

        // A full-screen window for widget 40 using the test layout, so its first child can take a
        // touch listener.
        Intent intent = new Intent(app, FullScreenActivity.class).putExtra("widgetId", 40)
                .putExtra("resId", TestVivoApplication.testLayout(app));
        FullScreenActivity window = Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
        window.rootLayout.getChildAt(0).setOnTouchListener((v, e) -> events.add("window touch"));
        // The window's component name and widget id route the touch to the window instead of the
        // hosting activity.
        launcher.sendTouch(window.getComponentName(), 40, down);
        assertEquals("[touch 0, key 66, window touch]", events.toString());
    }

    @Test
    public void activeColourAndCommandsReachTheWidget() {
        // Widget 99 is hosted nowhere, so only widget 12 records the call.
        launcher.sendActive(name, new int[]{12, 99}, false, 8, -1);
        launcher.sendColors(Collections.singletonMap(12, IVivoWidgetBase.WHITE_NO_SHADOW), new Bundle());
        Bundle click = new Bundle();
        click.putString("click", "title");
        launcher.sendCommand(name, new int[]{12}, click);
        Bundle orientation = new Bundle();
        orientation.putString("screen_orientation", "landscape");
        launcher.sendTypedCommand(20, name, new int[]{12}, orientation);
        Bundle anim = new Bundle();
        anim.putInt("keyLauncherAnimStatus", 2);
        launcher.sendTypedCommand(33, name, new int[]{12}, anim);

        // The active call arrives as state 11 carrying motion and direction, and the colour as the
        // constant's string. The plain command arrives as 50. Typed command 20 passes its bundle
        // as state 20, and typed command 33 turns its anim status 2 into state 2 with a null
        // extra.
        assertEquals("[state 11 Bundle[{motion=8, direction=-1}], color white_no_shadow Bundle[{}], command 50 Bundle[{click=title}], "
                + "state 20 Bundle[{screen_orientation=landscape}], state 2 null]", widget.events.toString());
    }

    @Test
    public void frozenCommandFreezesTheHostView() {
        Bundle frozen = new Bundle();
        frozen.putBoolean("frozen", true);
        launcher.sendTypedCommand(31, name, new int[]{12}, frozen);
        // The frozen key of the command's bundle sets the host view's mFrozen.
        assertTrue(activity.widgetView.mFrozen);
        launcher.sendTypedCommand(31, name, new int[]{12}, new Bundle());
        // A bundle without the key clears it again.
        assertEquals(false, activity.widgetView.mFrozen);
    }

    @Test
    public void deepShortcutsAndExtraDataAreAnswered() {
        // The answer comes from the root view's getWidgetDeepShortcutsData, which uses the id that
        // updateWidgetId set; an unhosted widget gets null.
        assertEquals(Collections.singletonList("shortcut 12"), launcher.getDeepShortcuts(name, 12, null));
        assertNull(launcher.getDeepShortcuts(name, 99, null));
        Bundle data = new Bundle();
        data.putInt("count", 3);
        launcher.sendExtraData(data);
        // Extra data goes to the application's updateExtraData hook.
        assertEquals("[updateExtraData Bundle[{count=3}]]", app.windowEvents.toString());
    }

    @Test
    public void pictureInPictureAnswersReachTheCallback() {
        WidgetCmdHandle.getInstance().setCallback(new WidgetCmdHandle.Callback() {
            @Override
            public void onAllowEnterPip(boolean isAllow, int widgetId, Bundle extra) {
                events.add("pip " + isAllow + " " + widgetId);
            }

            @Override
            public void onExpandPip(boolean isAllow, int widgetId, Bundle extra) {
                events.add("expand " + isAllow + " " + widgetId);
            }
        });
        Bundle allow = new Bundle();
        allow.putBoolean("pip", true);
        // The pip answer takes its value from the bundle's pip key.
        launcher.sendTypedCommand(32, name, new int[]{12}, allow);
        // An empty bundle is answered false for the expand.
        launcher.sendTypedCommand(34, name, new int[]{12}, new Bundle());
        // without extras nothing is answered
        launcher.sendTypedCommand(32, name, new int[]{12}, null);
        // The null-extras command adds no third entry.
        assertEquals("[pip true 12, expand false 12]", events.toString());
    }
}
