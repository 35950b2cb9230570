/*
 * Exercises AppWidgetService, which receives JSON pushed in the "rawData" extra. It saves each
 * section through LocalDataCache, in memory and on disk, stores the global flags in AppInfo, and
 * sends update broadcasts only to providers whose section changed. setUp binds one widget id to
 * each of three providers, so the told list shows exactly which providers were reached.
 * toldProviders consumes the recorded broadcasts, so each check sees only what followed the
 * previous one. A last test checks that the exit-pip action is relayed to the widget's provider.
 */
package com.youku.widget.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;

import com.youku.widget.AppInfo;
import com.youku.widget.data.LocalDataCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppWidgetServiceTest {

    private Application app;
    private AppWidgetManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = AppWidgetManager.getInstance(app);
        // Ids 11, 12 and 13 map to the two play-history providers and one downloads provider.
        shadowOf(manager).bindAppWidgetId(11, new ComponentName(app, PlayHistoryWidget2x2.class));
        shadowOf(manager).bindAppWidgetId(12, new ComponentName(app, PlayHistoryWidget3x2.class));
        shadowOf(manager).bindAppWidgetId(13, new ComponentName(app, DownloadsWidget2x2.class));
    }

    static void push(String action, String rawData) {
        Intent intent = new Intent(action).putExtra("rawData", rawData);
        // create followed by startCommand runs onStartCommand synchronously, so everything the
        // service does is visible when push returns.
        Robolectric.buildService(AppWidgetService.class, intent).create().startCommand(0, 1);
    }

    /** The providers told to update, with their ids, in the order the broadcasts went out. */
    private List<String> toldProviders() {
        List<String> told = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
                // Entries read like ".PlayHistoryWidget2x2[11]": the short class name followed by
                // the ids the broadcast carried.
                told.add(intent.getComponent().getShortClassName() + Arrays.toString(
                        intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)));
            }
        }
        // Clearing here means a second call returns only broadcasts sent after the first.
        shadowOf(app).clearBroadcastIntents();
        return told;
    }

    @Test
    public void pushedDataIsSavedAndItsProvidersAreTold() {
        // The nanoTime title makes this push differ from anything kept in memory by earlier tests,
        // so it is not skipped as a repeat.
        String title = "t" + System.nanoTime();
        push(AppWidgetService.ACTION_SEND_WIDGET_DATA, "{\"play_history\":{\"list\":[{\"title\":\"" + title
                + "\"}],\"more\":true},\"login\":true,\"designate_mode\":0,\"no_privacy\":false}");

        LocalDataCache.CacheData data = LocalDataCache.peekMemData("play_history");
        // SOURCE_REMOTE marks data that came from a push rather than from a load.
        assertEquals(LocalDataCache.CacheData.SOURCE_REMOTE, data.source);
        assertTrue(data.rawJson.contains(title));
        // FileUtils puts the cache's absolute path under the files dir.
        File file = new File(app.getFilesDir(), new File(app.getDataDir(), "local_data_cache/play_history").getPath());
        // The section was also written to disk, not only kept in memory.
        assertTrue(file.isFile());
        assertTrue(AppInfo.isLoggedIn());
        // Asking with a default of 7 and getting 0 shows the pushed mode was stored.
        assertEquals(0, AppInfo.getDesignateMode(7));
        // Only play_history changed, so only the two play-history providers are told, each with
        // its own id.
        assertEquals(Arrays.asList(".PlayHistoryWidget2x2[11]", ".PlayHistoryWidget3x2[12]"), toldProviders());
    }

    @Test
    public void sameDataAgainTellsNoProvider() {
        String raw = "{\"downloads\":{\"list\":[{\"showname\":\"s" + System.nanoTime() + "\"}]},\"login\":true}";
        // The LEAVE_YOUKU action is accepted with the same extras as the send action.
        push("com.youku.phone.action.LEAVE_YOUKU", raw);
        assertEquals(Arrays.asList(".DownloadsWidget2x2[13]"), toldProviders());
        push(AppWidgetService.ACTION_SEND_WIDGET_DATA, raw);
        // An identical second push, even under the other action, tells no provider.
        assertEquals(new ArrayList<String>(), toldProviders());
    }

    @Test
    public void emptyListKeepsTheSavedOneAndMissingFlagsReset() {
        // The first push sets all three flags: logged in, mode 4 and no_privacy true.
        push(AppWidgetService.ACTION_SEND_WIDGET_DATA, "{\"downloads\":{\"list\":[{\"showname\":\"a\"}]},"
                + "\"login\":true,\"designate_mode\":4,\"no_privacy\":true}");
        assertTrue(AppInfo.isNoPrivacy(false));
        // The second push has an empty list and none of the flags.
        push(AppWidgetService.ACTION_SEND_WIDGET_DATA, "{\"downloads\":{\"list\":[]}}");

        // An empty list does not replace the saved one.
        assertTrue(LocalDataCache.peekMemData("downloads").rawJson.contains("\"showname\":\"a\""));
        assertFalse(AppInfo.isLoggedIn());
        assertEquals(0, AppInfo.getDesignateMode(7));
        // Absent flags are reset rather than kept. isNoPrivacy(true) returning false shows that
        // false was stored, not that the default was used.
        assertFalse(AppInfo.isNoPrivacy(true));
    }

    @Test
    public void dataOfAnUnsignedCallerOrNotJsonIsDropped() {
        push(AppWidgetService.ACTION_SEND_WIDGET_DATA, "{\"play_history\":{\"list\":[{\"title\":\"kept\"}]}}");
        // Called only to clear the broadcasts from the first push.
        toldProviders();
        LocalDataCache.CacheData before = LocalDataCache.peekMemData("play_history");

        push(AppWidgetService.ACTION_SEND_WIDGET_DATA, "{not json");
        // Removing the signing info set up by TestWidgetApplication makes the caller check fail
        // for the next push.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signingInfo = null;
        push(AppWidgetService.ACTION_SEND_WIDGET_DATA, "{\"play_history\":{\"list\":[{\"title\":\"new\"}]}}");

        // assertSame shows the kept entry is the very same object, so neither bad push replaced
        // it.
        assertSame(before, LocalDataCache.peekMemData("play_history"));
        assertEquals(new ArrayList<String>(), toldProviders());
    }

    @Test
    public void exitPlayPipExpandsPipInTheWidgetsProvider() {
        // The widget id is sent as a string here and comes out of the service as the int 12.
        Intent intent = new Intent(AppWidgetService.ACTION_EXIT_PLAY_PIP).putExtra("widgetId", "12");
        Robolectric.buildService(AppWidgetService.class, intent).create().startCommand(0, 1);
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(BaseAppWidgetProvider.ACTION_EXPAND_PIP, sent.getAction());
        // The relay is addressed to the provider bound to id 12.
        assertEquals(PlayHistoryWidget3x2.class.getName(), sent.getComponent().getClassName());
        assertEquals(12, sent.getIntExtra("widgetId", -1));
    }
}
