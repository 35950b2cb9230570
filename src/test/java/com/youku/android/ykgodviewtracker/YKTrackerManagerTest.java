/*
 * Tests YKTrackerManager's view tagging. Tagged views get their params stored under tag -9001 and
 * a ViewDelegate, their exposures are held until commitExposureData sends them as event 2201, and
 * clicks are sent as event 2101. setUp resets the singleton's context, module configs,
 * delayed-track map, commit implementation, the GlobalsContext switches and the shared tracker's
 * exposure data, because all of these outlive a single test. A delayed module holds views until a
 * non-delayed config arrives, and the default modules set test flags or turn clicks or exposure
 * off.
 */
package com.youku.android.ykgodviewtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.orange.OrangeConfig;
import com.ut.mini.UTAnalytics;
import com.youku.analytics.commit.AnalyticsDataCommit;
import com.youku.android.homepagemgr.MainPageNavActivity;
import com.youku.android.ykgodviewtracker.constants.GlobalsContext;
import com.youku.android.ykgodviewtracker.constants.ModuleConfig;
import com.youku.android.ykgodviewtracker.track.ViewDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YKTrackerManagerTest {

    private final YKTrackerManager tracker = YKTrackerManager.getInstance();
    private List<Map<String, String>> hits;
    private Application app;
    private int listenerClicks;
    private FrameLayout screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears mContext by reflection so that the init call below starts again from no context.
        ReflectionHelpers.setField(tracker, "mContext", null);
        tracker.getModuleConfigMap().clear();
        YKTrackerManager.mDelayTrackMap.clear();
        tracker.setCommitImpl(null);
        GlobalsContext.useHookClick = false;
        GlobalsContext.trackerOpen = true;
        GlobalsContext.trackerExposureOpen = true;
        // Commits and then refreshes exposure data so views remembered by earlier tests neither
        // show up in this test's hits nor count as already exposed.
        UTAnalytics.getInstance().getDefaultTracker().commitExposureData();
        UTAnalytics.getInstance().getDefaultTracker().refreshExposureData();
        hits = UTAnalytics.getInstance().getDefaultTracker().hits;
        hits.clear();
        tracker.init(app, false);
        screen = new FrameLayout(app);
        // The frame becomes the content of a started activity so views added to it are attached to
        // a window and get laid out.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(screen);
    }

    /** A view on the screen, laid out with a visible area. */
    private <T extends View> T shown(T view) {
        // 100 by 100 gives the "100#100" size param checked later; idling the main looper lets
        // layout run before tagging.
        screen.addView(view, 100, 100);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /**
     * arg1 becomes the hit's ARG1, and spm and scm join into ARG2 as spm#scm, e.g. a.b.c#s1.
     */
    private static Map<String, String> params(String spm) {
        Map<String, String> params = new HashMap<>();
        params.put("spm", spm);
        params.put("scm", "s1");
        params.put("arg1", "home_block");
        params.put("pagename", "page_home");
        return params;
    }

    /**
     * Counts listener calls so tests can check that tracking a click still runs the view's own
     * listener.
     */
    private View clickable() {
        View view = new TextView(app);
        view.setOnClickListener(v -> listenerClicks++);
        return view;
    }

    @Test
    public void trackedViewIsTaggedAndItsExposureCommitted() {
        View view = shown(new TextView(app));
        Map<String, String> params = params("a.b.c");
        tracker.setTrackerTagParam(view, params, null);
        // A view hidden with GONE is tagged too, and only the visible view produces an exposure
        // hit.
        View gone = shown(new TextView(app));
        gone.setVisibility(View.GONE);
        tracker.setTrackerTagParam(gone, params("a.b.gone"), null);

        assertSame(params, view.getTag(-9001));
        assertTrue(view.getAccessibilityDelegate() instanceof ViewDelegate);
        // Tagging writes defaults back into the caller's map: autoexp 1, autotest 0 and the
        // measured size as width#height.
        assertEquals("1", params.get("autoexp"));
        assertEquals("0", params.get("autotest"));
        assertEquals("100#100", params.get("size"));
        assertTrue(hits.isEmpty());
        tracker.commitExposureData();
        assertEquals(1, hits.size());
        assertEquals("2201", hits.get(0).get("EVENTID"));
        assertEquals("home_block", hits.get(0).get("ARG1"));
        assertEquals("a.b.c#s1", hits.get(0).get("ARG2"));
    }

    @Test
    public void exposureIdTakesTheIndexOrTheGivenViewIdAndCountsAgainAfterRefresh() {
        // An index adds a third part to the id, a.b.c#s1#3; a _ykViewId replaces the whole id, so
        // two views with card_7 give one exposure.
        tracker.setTrackerTagParamWithIndex(shown(new TextView(app)), "3", params("a.b.c"), null);
        Map<String, String> withId = params("a.b.d");
        withId.put("_ykViewId", "card_7");
        tracker.setTrackerTagParam(shown(new TextView(app)), withId, null);
        tracker.setTrackerTagParam(shown(new TextView(app)), withId, null);
        tracker.commitExposureData();
        assertEquals(2, hits.size());
        assertEquals("a.b.c#s1#3", hits.get(0).get("ARG2"));
        assertEquals("card_7", hits.get(1).get("ARG2"));

        // Refreshing by arg1 and view id forgets that card_7 was exposed, so the same id counts
        // again and a third hit appears.
        tracker.refreshExposureDataByViewId("home_block", "card_7");
        tracker.setTrackerTagParam(shown(new TextView(app)), withId, null);
        tracker.commitExposureData();
        assertEquals(3, hits.size());
    }

    @Test
    public void viewIsNotTaggedWithoutParamsSpmOrTheSwitch() {
        // Each call here is expected to be ignored: a null view, params without spm, an empty spm,
        // and the tracker switch off.
        tracker.setTrackerTagParam(null, params("a.b.c"), null);
        View view = new TextView(app);
        tracker.setTrackerTagParam(view, new HashMap<String, String>(), null);
        tracker.setTrackerTagParam(view, params(""), null);
        GlobalsContext.trackerOpen = false;
        tracker.setTrackerTagParam(view, params("a.b.c"), null);
        GlobalsContext.trackerOpen = true;
        // With only exposure switched off the view is still tagged, but no exposure is recorded.
        GlobalsContext.trackerExposureOpen = false;
        View notExposed = new TextView(app);
        tracker.setTrackerTagParam(notExposed, params("a.b.c"), null);
        tracker.commitExposureData();

        assertNull(view.getTag(-9001));
        assertTrue(notExposed.getTag(-9001) != null);
        assertTrue(hits.isEmpty());
    }

    @Test
    public void delayedModuleIsTaggedWhenItsConfigArrives() {
        // needDelay makes the module's views wait in mDelayTrackMap; sending that config twice
        // keeps the view waiting.
        tracker.setModuleConfig("feed", new ModuleConfig.Builder().setNeedDelay(true).build());
        View view = shown(new TextView(app));
        tracker.setTrackerTagParam(view, params("a.b.c"), "feed");
        tracker.setModuleConfig("feed", new ModuleConfig.Builder().setNeedDelay(true).build());
        assertNull(view.getTag(-9001));

        // A config without needDelay releases waiting views: they get the module name under tag
        // -9003 and the module's delay list is emptied.
        tracker.setModuleConfig("feed", new ModuleConfig.Builder().build());
        assertEquals("feed", view.getTag(-9003));
        assertTrue(YKTrackerManager.mDelayTrackMap.get("feed").isEmpty());
        tracker.commitExposureData();
        assertEquals(1, hits.size());
    }

    @Test
    public void defaultModulesSetTestFlagsAndTurnClicksOrExposureOff() {
        Map<String, String> test = params("a.b.c");
        tracker.setTrackerTagParam(shown(new TextView(app)), test, YKTrackerManager.DEFAULT_ALL_TEST);
        assertEquals("1", test.get("clicktest"));
        assertEquals("1", test.get("autotest"));

        // The click-only view is never laid out, so it gives no exposure; the exposure-only view
        // is shown but its click is not sent.
        View clickOnly = clickable();
        tracker.setTrackerTagParam(clickOnly, params("a.b.d"), YKTrackerManager.DEFAULT_CLICK_ONLY);
        View exposureOnly = shown(clickable());
        tracker.setTrackerTagParam(exposureOnly, params("a.b.e"), YKTrackerManager.DEFAULT_EXPOSURE_ONLY);
        tracker.commitExposureData();
        exposureOnly.performClick();
        clickOnly.performClick();

        // Expected hits are the two exposures in commit order, then the click-only view's click as
        // 2101 with its spm in ARG1.
        assertEquals(3, hits.size());
        assertEquals("a.b.c#s1", hits.get(0).get("ARG2"));
        assertEquals("a.b.e#s1", hits.get(1).get("ARG2"));
        assertEquals("2101", hits.get(2).get("EVENTID"));
        assertEquals("a.b.d", hits.get(2).get("ARG1"));
    }

    @Test
    public void clickIsCommittedThroughAnalyticsWithoutTheTrackerKeys() {
        // With AnalyticsDataCommit set, the click hit is expected to carry spm and page but not
        // the arg1 and pagename keys.
        tracker.setCommitImpl(new AnalyticsDataCommit());
        View view = clickable();
        tracker.setTrackerTagParam(view, params("a.b.c"), null);
        view.performClick();

        assertEquals(1, listenerClicks);
        assertEquals(1, hits.size());
        Map<String, String> hit = hits.get(0);
        assertEquals("2101", hit.get("EVENTID"));
        assertEquals("page_home", hit.get("PAGE"));
        assertEquals("a.b.c", hit.get("spm"));
        assertFalse(hit.containsKey("arg1") || hit.containsKey("pagename"));
    }

    @Test
    public void remoteSwitchHooksClicksOfTaggedViewsAndScanFindsThem() {
        Map<String, String> config = new HashMap<>();
        // A value of "1," plus this build's release under the lower-cased brand turns hook clicks
        // on; "1" alone turns them off again below.
        config.put(Build.BRAND.toLowerCase(), "1," + Build.VERSION.RELEASE);
        OrangeConfig.getInstance().update("ykgodviewtracker_android_switch", config);
        assertTrue(GlobalsContext.useHookClick);

        View hooked = clickable();
        tracker.setTrackerTagParam(hooked, params("a.b.c"), null);
        hooked.performClick();
        FrameLayout group = new FrameLayout(app);
        FrameLayout inner = new FrameLayout(app);
        group.addView(inner);
        View scanned = new TextView(app);
        inner.addView(scanned);
        // The listener is set after tagging and the module's config is then replaced; scanView
        // over the outer group is expected to find the nested view, so its click sends a hit.
        tracker.setTrackerTagParam(scanned, params("a.b.d"), YKTrackerManager.DEFAULT_EXPOSURE_ONLY);
        scanned.setOnClickListener(v -> listenerClicks++);
        tracker.setModuleConfig(YKTrackerManager.DEFAULT_EXPOSURE_ONLY, new ModuleConfig.Builder().build());
        tracker.scanView(group);
        scanned.performClick();

        // Both views' own listeners still run alongside the tracked clicks.
        assertEquals(2, listenerClicks);
        assertEquals(2, hits.size());
        assertEquals("a.b.c", hits.get(0).get("ARG1"));
        assertEquals("a.b.d", hits.get(1).get("ARG1"));

        config.put(Build.BRAND.toLowerCase(), "1");
        OrangeConfig.getInstance().update("ykgodviewtracker_android_switch", config);
        assertFalse(GlobalsContext.useHookClick);
    }

    @Test
    public void defaultAutoPageIsTrackedWhenCreated() {
        Activity home = Robolectric.buildActivity(MainPageNavActivity.class).create().get();
        Activity other = Robolectric.buildActivity(Activity.class).create().get();

        // MainPageNavActivity is expected to be left out of automatic page tracking, while a plain
        // activity is added.
        assertFalse(tracker.addToTrack(home));
        assertTrue(tracker.addToTrack(other));
    }
}
