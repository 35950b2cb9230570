/*
 * Checks RemoteUpdateWidgetService's limit on full updates. Each allowed full update appends a
 * timestamp to the "update_history" long list stored in MMKV. The list holds at most three
 * entries, and a fourth update is refused while the oldest of the three is within five minutes
 * (300000 ms). Timestamps in the future are taken as a clock set back, and they clear the list. A
 * single-type update is checked to go out as one broadcast to the matching provider.
 */
package com.youku.widget.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import com.youku.widget.utils.MmkvUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoteUpdateWidgetServiceTest {

    private static void start(Intent intent) {
        Robolectric.buildService(RemoteUpdateWidgetService.class, intent).create().startCommand(0, 1);
    }

    private static List<Long> history() {
        return MmkvUtils.getLongList("RemoteUpdateWidgetService", "update_history");
    }

    @Test
    public void fullUpdatesAreLimitedToThreeInFiveMinutes() {
        for (int i = 0; i < 3; ++i) {
            start(new Intent(RemoteUpdateWidgetService.ACTION_REMOTE_UPDATE_ALL_WIDGETS));
        }
        // Three updates in quick succession are all allowed and recorded.
        List<Long> three = history();
        assertEquals(3, three.size());

        start(new Intent(RemoteUpdateWidgetService.ACTION_REMOTE_UPDATE_ALL_WIDGETS));
        // The fourth is refused and leaves the list unchanged.
        assertEquals(three, history());
    }

    @Test
    public void oldUpdatesMakeRoomAndAClockSetBackRestartsTheWindow() {
        long now = System.currentTimeMillis();
        // The oldest entry, 400000 ms ago, is more than 300000 ms old, so a new update is allowed.
        MmkvUtils.putLongList("RemoteUpdateWidgetService", "update_history",
                Arrays.asList(now - 400000L, now - 350000L, now - 310000L));
        start(new Intent(RemoteUpdateWidgetService.ACTION_REMOTE_UPDATE_ALL_WIDGETS));
        List<Long> history = history();
        // Making room drops only the oldest entry. The other two are kept even though they are
        // also older than five minutes.
        assertEquals(Arrays.asList(now - 350000L, now - 310000L), history.subList(0, 2));
        assertTrue(history.get(2) >= now);

        MmkvUtils.putLongList("RemoteUpdateWidgetService", "update_history",
                Arrays.asList(now + 60000L, now + 61000L, now + 62000L));
        start(new Intent(RemoteUpdateWidgetService.ACTION_REMOTE_UPDATE_ALL_WIDGETS));
        // The future entries are discarded, and only the new update remains.
        assertEquals(1, history().size());
    }

    @Test
    public void oneWidgetTypeIsUpdatedThroughItsProvider() {
        Application app = RuntimeEnvironment.getApplication();
        start(new Intent(RemoteUpdateWidgetService.ACTION_REMOTE_UPDATE_WIDGET).putExtra("widgetType", 17));
        start(new Intent(RemoteUpdateWidgetService.ACTION_REMOTE_UPDATE_WIDGET).putExtra("widgetType", 5));

        // Of the two widget types started, only one produced a broadcast, and it is addressed to
        // DownloadsWidget2x2.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, sent.get(0).getAction());
        assertEquals(DownloadsWidget2x2.class.getName(), sent.get(0).getComponent().getClassName());
    }
}
