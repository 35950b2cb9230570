/*
 * Drives UTTracker's static send methods after initSdk and inspects the maps that reach the
 * default tracker's hits list. The tests cover how event fields map to hit keys, the playtrigger
 * filter, and per-event key removal from a remote config pushed through OrangeConfig. They also
 * check that a next-page url set from H5 attaches only to the following control hit. Each test
 * starts from a cleared hits list, so indexes into it count only that test's events.
 */
package com.youku.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.taobao.orange.OrangeConfig;
import com.ut.mini.UTAnalytics;
import com.youku.analytics.data.GlobalInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UTTrackerTest {

    /**
     * The list belongs to the shared default tracker, so setUp clears it rather than replacing it.
     */
    private final List<Map<String, String>> hits = UTAnalytics.getInstance().getDefaultTracker().hits;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // initSdk runs before every test; its app key and ttid are what the first test reads back
        // from GlobalInfo.
        UTTracker.initSdk(app, app, false, "appkey1", "ttid1", "pid1");
        hits.clear();
    }

    /**
     * Builds a map from alternating key and value arguments, e.g. args("a","1","b","2") gives
     * {a=1, b=2}.
     */
    private static HashMap<String, String> args(String... keyValues) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    public void customEventReachesTheTrackerThroughTheFilter() {
        UTTracker.sendCustomEvent("page_widget", 2201, "a1", "a2", "a3", args("spm", "a.b.c"));

        assertEquals(1, hits.size());
        Map<String, String> hit = hits.get(0);
        assertEquals("page_widget", hit.get("PAGE"));
        assertEquals("2201", hit.get("EVENTID"));
        assertEquals("a1", hit.get("ARG1"));
        assertEquals("a.b.c", hit.get("spm"));
        assertEquals("appkey1", GlobalInfo.appKey);
        assertEquals("ttid1", GlobalInfo.ttid);
        // The utdid is only checked for its length of 32 characters, not for a fixed value.
        assertEquals(32, GlobalInfo.utdid.length());
    }

    @Test
    public void playtriggerMinusOneDropsTheEvent() {
        // Only the second event, with playtrigger 1, is expected to reach the tracker.
        UTTracker.sendCustomEvent("p", 12002, null, null, null, args("playtrigger", "-1"));
        UTTracker.sendCustomEvent("p", 12002, null, null, null, args("playtrigger", "1"));

        assertEquals(1, hits.size());
        assertEquals("1", hits.get(0).get("playtrigger"));
    }

    @Test
    public void remoteConfigRemovesTheListedKeysOfItsEventOnly() {
        Map<String, String> config = new HashMap<>();
        config.put("ignore12002", "a,b");
        // The value lists comma-separated keys to strip under a key made of "ignore" and the event
        // id, so ignore12002 affects only event 12002.
        OrangeConfig.getInstance().update("youku_analytics_vv_config", config);

        UTTracker.sendCustomEvent("p", 12002, null, null, null, args("a", "1", "b", "2", "c", "3"));
        UTTracker.sendCustomEvent("p", 12003, null, null, null, args("a", "1"));
        assertFalse(hits.get(0).containsKey("a"));
        assertFalse(hits.get(0).containsKey("b"));
        assertEquals("3", hits.get(0).get("c"));
        assertEquals("1", hits.get(1).get("a"));

        // A new config without the key stops the filtering.
        OrangeConfig.getInstance().update("youku_analytics_vv_config", new HashMap<String, String>());
        UTTracker.sendCustomEvent("p", 12002, null, null, null, args("a", "1"));
        assertEquals("1", hits.get(2).get("a"));
    }

    @Test
    public void controlHitAndNextPageFromH5() {
        UTTracker.updateNextPageFromH5("youku://play?id=1", "h5page");
        UTTracker.sendControlHit("a.b.c.d", "page_h5", args("k", "v"));
        // A later event is sent to show that the url and h5_page were used by the click and are
        // not carried over.
        UTTracker.sendCustomEvent("p", 19999, null, null, null, args());

        Map<String, String> click = hits.get(0);
        assertEquals(String.valueOf(UTTracker.EVENT_ID_CONTROL), click.get("EVENTID"));
        assertEquals("a.b.c.d", click.get("spm"));
        assertEquals("youku://play?id=1", click.get("url"));
        assertEquals("h5page", click.get("h5_page"));
        assertNull(hits.get(1).get("url"));
        assertNull(hits.get(1).get("h5_page"));
    }
}
