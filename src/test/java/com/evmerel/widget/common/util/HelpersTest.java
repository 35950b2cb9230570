/*
 * Tests the helpers in VivoUtils and the SDK widget helpers under Robolectric with a plain
 * Application. The refresh-rate test wraps the application context so the window service hands
 * back a display whose rate the shadow sets. Other tests build view trees by hand to check the
 * upward search for a host view and a laid-out ListView for scroll checks. The last test checks
 * how the device-specific helpers fall back where the platform lacks those features.
 */
package com.evmerel.widget.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Display;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.Collections;

import galtafen.galtafen.vivo_if.galtafen.widget.BBKAnimWidgetBaseReflect;
import galtafen.galtafen.vivo_if.galtafen.widget.ListViewScrollHelper;
import galtafen.galtafen.vivo_if.galtafen.widget.NightModeHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void refreshRateSnapsToNominalRates() {
        // one display whose measured rate the test sets
        Display display = app.getSystemService(WindowManager.class).getDefaultDisplay();
        // The proxy answers every WindowManager method with the display, so getDefaultDisplay
        // returns the one whose rate the test sets.
        WindowManager windowManager = (WindowManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WindowManager.class}, (proxy, method, args) -> display);
        // Only the window service is swapped; every other service comes from the application.
        Context context = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return WINDOW_SERVICE.equals(name) ? windowManager : super.getSystemService(name);
            }
        };
        // Each measured rate pairs with the nominal one expected: 59.94 gives 60, 143.9 gives 144,
        // 89.9 gives 90, and 10 is kept.
        float[] measured = {59.94f, 143.9f, 89.9f, 10f};
        int[] nominal = {60, 144, 90, 10};
        for (int i = 0; i < measured.length; i++) {
            shadowOf(display).setRefreshRate(measured[i]);
            assertEquals(nominal[i], VivoUtils.getRefreshRate(context));
        }
    }

    @Test
    public void hostViewIsFoundAboveTheView() {
        AppWidgetHostView host = new AppWidgetHostView(app);
        FrameLayout content = new FrameLayout(app);
        View view = new View(app);
        content.addView(view);
        host.addView(content);
        // The host view is found two parents above the view.
        assertSame(host, VivoUtils.findAppWidgetHostView(view));
        // The search starts at the parent, so the host view itself yields null, as does a view
        // with no parent.
        assertNull(VivoUtils.findAppWidgetHostView(host));
        assertNull(VivoUtils.findAppWidgetHostView(new View(app)));
        // attached to a window without a host view: the walk ends at the root
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View shown = new View(activity);
        activity.setContentView(shown);
        assertNull(VivoUtils.findAppWidgetHostView(shown));
    }

    @Test
    public void listScrollsOnlyWhereItemsRemain() {
        ListView list = new ListView(app);
        list.setAdapter(new ArrayAdapter<>(app, android.R.layout.simple_list_item_1, Collections.nCopies(50, "item")));
        // Fifty items in a 200 by 300 list that is measured and laid out, so the first rows fill
        // the viewport.
        list.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
        list.layout(0, 0, 200, 300);
        assertTrue(ListViewScrollHelper.canListScroll(list, 1));
        // At the top the list can scroll down (1) but not up (-1).
        assertFalse(ListViewScrollHelper.canListScroll(list, -1));
    }

    @Test
    public void romOnlyFeaturesFallBack() {
        // Without the device's support, pip is unsupported and the property read returns the
        // default given.
        assertFalse(VivoUtils.isSupportVivoPip());
        assertEquals("24000", VivoUtils.getSystemProperty("persist.debug.threshold_fling_velocity", "24000"));
        NightModeHelper.setNightMode(new View(app), 0);
        BBKAnimWidgetBaseReflect reflect = BBKAnimWidgetBaseReflect.getInstance();
        View view = new View(app);
        // A plain view is not an anim widget and has no deep shortcut data, and the dispatch calls
        // return without throwing.
        assertFalse(reflect.isAnimWidget(view));
        assertNull(reflect.getWidgetDeepShortcutsData(view));
        reflect.dispatchOnActive(view, 0, -1);
        reflect.dispatchOnInActive(view, 8);
        // getMotionString still names motion 4.
        assertEquals("MOTION_WINDOW_RESUME", reflect.getMotionString(4));
    }
}
