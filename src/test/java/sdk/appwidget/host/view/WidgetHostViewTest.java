/*
 * Drives WidgetHostView for widget id 7 under Robolectric. TestWidgetRootView is the inflated
 * root, and it records each event it receives as a string. Each test pushes the test layout in
 * through update(), then compares those recorded strings or the host's own state.
 * TestVivoApplication is reset after every test.
 */
package sdk.appwidget.host.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.evmerel.widget.common.TestVivoApplication;
import com.evmerel.widget.common.TestWidgetRootView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import galtafen.galtafen.vivo_if.galtafen.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetHostViewTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final WidgetHostView host = new WidgetHostView(app, 7);

    @After
    public void tearDown() {
        TestVivoApplication.reset();
    }

    /**
     * Pushes a RemoteViews of the test layout into the host and returns its first child, which the
     * cast expects to be the layout's TestWidgetRootView.
     */
    private TestWidgetRootView update() {
        host.updateAppWidget(new RemoteViews(app.getPackageName(), TestVivoApplication.testLayout(app)));
        return (TestWidgetRootView) host.getChildAt(0);
    }

    @Test
    public void updateHandsWidgetIdAndActivationReachesTheWidgetViews() {
        TestWidgetRootView widget = update();
        // Activation reaches the root as state 10 and deactivation as state 11, each with motion
        // and direction in a Bundle, as the expected list below shows.
        host.setAnimActive(true, 2, 1);
        host.setAnimActive(false, 8, -1);
        // mAnimActive follows the last call, so it is false after the deactivation.
        assertEquals(false, host.mAnimActive);
        host.setAnimActive(true, 0, -1);
        // after motion 0 a view added later is activated as it attaches
        TestWidgetRootView late = new TestWidgetRootView(app, null);
        // Expected to get only the final activation, motion 0, as it attaches.
        host.addView(late);

        assertEquals("[updateWidgetId 7, state 10 Bundle[{motion=2, direction=1}], state 11 Bundle[{motion=8, direction=-1}], "
                + "state 10 Bundle[{motion=0, direction=-1}]]", widget.events.toString());
        assertEquals("[state 10 Bundle[{motion=0, direction=-1}]]", late.events.toString());
    }

    @Test
    public void resumeWhileKeyguardLockedIsNotSent() {
        AppContextHolder.getInstance().init(app);
        TestWidgetRootView widget = update();
        // Drops the updateWidgetId event so that only state events are compared.
        widget.events.clear();
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        // With the keyguard locked, this activation is not sent but the following deactivation is.
        // After unlocking, the same activation arrives, which gives exactly the two expected
        // events.
        host.setAnimActive(true, 4, 0);
        host.setAnimActive(false, 9, 0);
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(false);
        host.setAnimActive(true, 4, 0);
        assertEquals("[state 11 Bundle[{motion=9, direction=0}], state 10 Bundle[{motion=4, direction=0}]]", widget.events.toString());
    }

    @Test
    public void frozenHostDropsUpdatesUntilThawed() {
        // the first null update only marks the view initialised
        host.updateAppWidget(null);
        assertEquals(0, host.getChildCount());
        // While the host is frozen, the update adds no child. After thawing, the same update
        // inflates the root view.
        host.setFrozen(true);
        update();
        assertEquals(0, host.getChildCount());
        host.setFrozen(false);
        assertNotNull(update());
    }

    @Test
    public void stateShortcutsAndErrorView() {
        TestWidgetRootView widget = update();
        Bundle state = new Bundle();
        state.putBoolean("multi_window", true);
        host.dispatchWidgetState(20, state);
        // Index 1, because index 0 holds the updateWidgetId event from update().
        assertEquals("state 20 Bundle[{multi_window=true}]", widget.events.get(1));
        // The expected shortcut entry carries the host's widget id, 7.
        assertEquals(Collections.singletonList("shortcut 7"), host.getDeepShortcutData());

        // The error view must be an ImageView with a drawable of positive intrinsic width over a
        // white ColorDrawable background.
        ImageView error = (ImageView) host.getErrorView();
        assertNotNull(error.getDrawable());
        assertEquals(Color.WHITE, ((ColorDrawable) error.getBackground()).getColor());
        assertTrue(error.getDrawable().getIntrinsicWidth() > 0);
    }
}
