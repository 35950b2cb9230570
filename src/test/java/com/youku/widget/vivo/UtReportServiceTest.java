/*
 * Follows analytics events from UtReporter to the UTAnalytics default tracker. Clicks and
 * exposures are queued on a thread named UT_Post_Thread, sent on as JSON records in an intent to
 * UtReportService, and the service passes each record to the tracker, whose hits list the tests
 * read. The second test checks that records are dropped off Wi-Fi and while analytics is not yet
 * initialised, and that a dropped report starts initialisation again.
 */
package com.youku.widget.vivo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ut.mini.UTAnalytics;
import com.youku.widget.utils.UtReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UtReportServiceTest {

    /**
     * A single click record with event id 2101, a page, an spm, arg1 and one extra arg.
     */
    private static final String RECORDS = "[{\"eventId\":2101,\"pageName\":\"page_vivo_videorecording\","
            + "\"spm\":\"a1zvi1p.24268331.drawer1.zj1_1\",\"arg1\":\"video\",\"args\":{\"k\":\"v\"}}]";

    private final Application app = RuntimeEnvironment.getApplication();

    private static List<Map<String, String>> hits() {
        // A copy, so later hits don't change a list already taken.
        return new ArrayList<>(UTAnalytics.getInstance().getDefaultTracker().hits);
    }

    private static void report(Intent intent) {
        Robolectric.buildService(UtReportService.class, intent).create().startCommand(0, 1);
    }

    private static Intent reportIntent(String records) {
        return new Intent(UtReportService.ACTION_SEND_UT_REPORT).putExtra(UtReportService.DATA_KEY_UT_RECORDS, records);
    }

    @Test
    public void queuedClicksAndExposuresReachTheTrackerThroughTheService() {
        // The tracker is shared across tests, so only hits after this count are checked.
        int before = hits().size();
        UtReporter.sendClickUt(app, "page_vivo_videorecording", "a1zvi1p.24268331.drawer1.zj1_1", "", "video");
        UtReporter.sendShowUt(app, "page_vivo_videorecording", "a1zvi1p.24268331.drawer1.more", "", "more");
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("UT_Post_Thread".equals(looper.getThread().getName())) {
                // Advancing that looper's clock by 5 s flushes the queued events into a service
                // start.
                shadowOf(looper).idleFor(Duration.ofSeconds(5));
            }
        }
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(UtReportService.class.getName(), intent.getComponent().getClassName());
        // The recorded start is not run by itself, so the test runs the service with the same
        // intent.
        report(intent);

        List<Map<String, String>> hits = hits().subList(before, hits().size());
        assertEquals(2, hits.size());
        // The click becomes event 2101, carrying its page, arg1 and spm.
        assertEquals(Arrays.asList("page_vivo_videorecording", "2101", "video", "a1zvi1p.24268331.drawer1.zj1_1"),
                Arrays.asList(hits.get(0).get("PAGE"), hits.get(0).get("EVENTID"), hits.get(0).get("ARG1"),
                        hits.get(0).get("spm")));
        // The exposure becomes event 2201.
        assertEquals("2201", hits.get(1).get("EVENTID"));
        assertEquals("more", hits.get(1).get("ARG1"));
    }

    @Test
    public void recordsAreDroppedOffWifiAndBeforeAnalyticsIsUp() {
        int before = hits().size();
        TestWidgetApplication.setWifi(app, false);
        report(reportIntent(RECORDS));
        TestWidgetApplication.setWifi(app, true);
        // Clearing the flag makes the service see analytics as not yet initialised.
        ReflectionHelpers.setStaticField(WidgetApplication.class, "mUtInited", false);
        report(reportIntent(RECORDS));
        assertEquals(before, hits().size());

        // The dropped report started analytics again, so the next one goes through.
        long end = System.currentTimeMillis() + 3000;
        // Initialisation runs off this thread, so the test waits up to 3 s of real time for the
        // flag.
        while (!WidgetApplication.isUtInited() && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        report(reportIntent(RECORDS));
        // On failure the message prints the hits.
        assertEquals(hits().toString(), before + 1, hits().size());
    }
}
