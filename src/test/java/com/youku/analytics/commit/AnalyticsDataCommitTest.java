/*
 * Checks that AnalyticsDataCommit, used through the IDataCommit interface, passes click and custom
 * events on to the default tracker. A click arrives as event 2101 with the spm and extra params
 * copied in. A custom event whose params carry playtrigger -1 is dropped, so three commits yield
 * two hits.
 */
package com.youku.analytics.commit;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.ut.mini.UTAnalytics;
import com.youku.android.ykgodviewtracker.track.IDataCommit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsDataCommitTest {

    @Test
    public void clickAndCustomEventsReachTheTrackerThroughUTTracker() {
        List<Map<String, String>> hits = UTAnalytics.getInstance().getDefaultTracker().hits;
        // The hits list belongs to a shared tracker, so it is cleared first to make the size and
        // index checks count only these commits.
        hits.clear();
        IDataCommit commit = new AnalyticsDataCommit();
        commit.commitClickEvent("a.b.c.d", "page_home", new HashMap<>(Collections.singletonMap("k", "v")));
        commit.commitCustomEvent("page_home", 2201, "exp", null, null, new HashMap<>(Collections.singletonMap("playtrigger", "-1")));
        commit.commitCustomEvent("page_home", 2201, "exp", null, null, new HashMap<>(Collections.singletonMap("k", "v")));

        assertEquals(2, hits.size());
        assertEquals("2101", hits.get(0).get("EVENTID"));
        assertEquals("a.b.c.d", hits.get(0).get("spm"));
        assertEquals("v", hits.get(0).get("k"));
        assertEquals("2201", hits.get(1).get("EVENTID"));
        assertEquals("exp", hits.get(1).get("ARG1"));
    }
}
