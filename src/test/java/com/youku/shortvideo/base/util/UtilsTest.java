/*
 * Covers a set of helpers under Robolectric: typed shared preferences, a reused toast, device id
 * and version fallbacks, and cache files with size trimming. It also covers bordered JSON and
 * chunked logging, soft-keyboard control, main-thread API callbacks, and SystemInfo's fields and
 * JSON forms. Several tests assign static state directly, such as DataUtils.cacheSize,
 * EnvConfig.debug and GlobalInfo fields. Work posted to the paused main looper runs only when
 * idle() is called.
 */
package com.youku.shortvideo.base.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.*;

import com.ut.device.UTDevice;
import com.youku.analytics.data.GlobalInfo;
import com.youku.shortvideo.base.basedata.SystemInfo;
import com.youku.shortvideo.base.network.anynetwork.*;
import com.youku.shortvideo.base.network.anynetwork.envconfig.EnvConfig;
import com.youku.shortvideo.base.util.android.SoftInputUtil;
import com.youku.shortvideo.base.util.log.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs every task queued on the main looper, which Robolectric holds until asked.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void prefsKeepEachValueTypeAndAnUnknownDefaultGivesNull() {
        // Each row pairs a value with a default of the same type. The key is built from the
        // default's class name, e.g. kInteger for 7 and 0, so each type gets its own key.
        Object[][] values = {{7, 0}, {"x", ""}, {true, false}, {9L, 0L}, {1.5f, 0f}, {Collections.singleton("a"), Collections.emptySet()}};
        for (Object[] v : values) {
            SharedPrefsUtils.putPref(app, "k" + v[1].getClass().getSimpleName(), v[0]);
            assertEquals(v[0], SharedPrefsUtils.getPref(app, "k" + v[1].getClass().getSimpleName(), v[1]));
        }
        // A missing key returns the given default, 3. A Double default returns null even for the
        // stored int key.
        assertEquals(3, SharedPrefsUtils.getPref(app, "missing", 3));
        assertNull(SharedPrefsUtils.getPref(app, "kInteger", 2.0));
        // Reading the file directly shows that 7 was stored as an int under prefFileName.
        assertEquals(7, app.getSharedPreferences(SharedPrefsUtils.prefFileName, 0).getInt("kInteger", 0));
    }

    @Test
    public void oneToastIsReusedForEachMessage() {
        // The second call reuses the first Toast object and only replaces its text.
        ToastUtils.showToastText("first", Toast.LENGTH_LONG);
        Toast toast = ShadowToast.getLatestToast();
        ToastUtils.showToastText("second", Toast.LENGTH_SHORT);
        assertSame(toast, ShadowToast.getLatestToast());
        assertEquals("second", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceIdAndVersionNameWithTheirFallbacks() {
        // The helper returns UTDevice's id for a context and an empty string for null.
        assertEquals(UTDevice.getUtdid(app), DeviceIdHelper.getUtdid(app));
        assertEquals("", DeviceIdHelper.getUtdid(null));
        // Both getters see the versionName set on the package info. Once the package is removed,
        // one falls back to "1" and the other to null.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.3.0";
        assertEquals("2.3.0", AppVersionUtils.getVersionNameOrDefault());
        assertEquals("2.3.0", AppVersionUtils.getVersionName());
        shadowOf(app.getPackageManager()).removePackage(app.getPackageName());
        assertEquals("1", AppVersionUtils.getVersionNameOrDefault());
        assertNull(AppVersionUtils.getVersionName());
    }

    @Test
    public void savesTextAndSerialCacheFilesAndLogsOnlyInDebug() throws Exception {
        ReflectionHelpers.setStaticField(DataUtils.class, "cacheSize", 0);
        // Debug stays on while saving so DataUtils writes its log lines. It is switched off before
        // Constants.debug is shown to log nothing.
        EnvConfig.debug = true;
        ArrayList<String> list = new ArrayList<>(Arrays.asList("a", "b"));
        DataUtils.saveUrlCacheToLocal("home.json", "{\"标题\":1}");
        DataUtils.saveSerialCacheToLocal("home", list);
        // get() blocks until the empty task has run. If tasks run in submission order, both saves
        // queued before it are then finished.
        DataUtils.cacheExecutor.submit(() -> { }).get();
        EnvConfig.debug = false;
        File text = new File(DataUtils.URLCacheDataPath, "home.json");
        File serial = new File(DataUtils.URLCacheDataPath, "Serial_home");
        // The text file holds the JSON as UTF-8, and the Serial_-prefixed file holds the list in
        // Java serialization.
        assertEquals("{\"标题\":1}", new String(Files.readAllBytes(text.toPath()), "UTF-8"));
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(serial))) {
            assertEquals(list, in.readObject());
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(DataUtils.TAG);
        assertTrue(logs.get(logs.size() - 1).msg.startsWith("cacheData after add file "));
        // With debug off, this call adds no log line, so the count is unchanged.
        Constants.debug(DataUtils.TAG, "off ", 1);
        assertEquals(logs.size(), ShadowLog.getLogsForTag(DataUtils.TAG).size());
        text.delete();
        serial.delete();
    }

    @Test
    public void tenMegabytesTrimsTheOldestFortyPercentPlusOne() throws Exception {
        // Eleven 1 MB files, f0 the oldest, total 11 MB. Trimming the oldest 40% plus one is 11 ×
        // 0.4 = 4.4, truncated to 4, plus 1 = 5 files, f0 to f4, leaving f5 to f10.
        ReflectionHelpers.setStaticField(DataUtils.class, "cacheSize", 0);
        File dir = Files.createTempDirectory("cache").toFile();
        for (int i = 0; i < 11; i++) {
            File file = new File(dir, "f" + i);
            try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                raf.setLength(1024 * 1024);
            }
            // Modification times grow with i, 1,000,000 ms apart, so the index gives age order.
            file.setLastModified(1_000_000L * (i + 1));
        }
        DataUtils.trimCache(dir, null);
        String[] left = dir.list();
        // The sort is by string, so f10 comes before f5.
        Arrays.sort(left);
        assertArrayEquals(new String[] {"f10", "f5", "f6", "f7", "f8", "f9"}, left);
        for (File f : dir.listFiles()) {
            f.delete();
        }
        dir.delete();
    }

    @Test
    public void jsonIsPrettyPrintedInsideABorderAndLongTextIsChunked() {
        // Each line is cut to 13 chars so the border rows compare by their start. The JSON is
        // pretty-printed with four-space indents inside the ║ margin.
        JsonLogger.logJson("Json", "{\"a\":1}", "head");
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Json")) {
            lines.add(item.msg.substring(0, Math.min(item.msg.length(), 13)));
        }
        assertEquals("[╔════════════, ║ head, ║ {, ║     \"a\": 1, ║ }, ╚════════════]", lines.toString());
        // Text that does not parse as JSON is logged unchanged, as the line after the top border
        // and the head.
        JsonLogger.logJson("Text", "{not json", "h");
        assertEquals("║ {not json", ShadowLog.getLogsForTag("Text").get(2).msg);

        // 9000 chars come out as three INFO lines, the last 1000 long, e.g. 4000, 4000 and 1000.
        // With 7 as the first argument, nothing is logged.
        ChunkedLogger.logChunked(3, "Chunk", "x".repeat(9000));
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("Chunk");
        assertEquals(3, items.size());
        assertEquals(1000, items.get(2).msg.length());
        assertEquals(Log.INFO, items.get(0).type);
        ChunkedLogger.logChunked(7, "Dropped", "z");
        assertTrue(ShadowLog.getLogsForTag("Dropped").isEmpty());
    }

    @Test
    public void keyboardShowsOnlyForAViewThatTakesFocusAndHides() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        EditText edit = new EditText(activity);
        View plain = new View(activity);
        root.addView(plain);
        root.addView(edit, new LinearLayout.LayoutParams(200, 100));
        activity.setContentView(root);
        ShadowInputMethodManager imm = shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        // A plain View takes no focus, so asking to show the keyboard for it leaves the keyboard
        // hidden. The EditText gains focus and the keyboard shows.
        SoftInputUtil.showSoftInput(plain, activity);
        idle();
        assertFalse(imm.isSoftInputVisible());
        SoftInputUtil.showSoftInput(edit, activity);
        idle();
        assertTrue(edit.hasFocus() && imm.isSoftInputVisible());
        SoftInputUtil.hideSoftInput(edit);
        idle();
        assertFalse(imm.isSoftInputVisible());
        SoftInputUtil.showSoftInputForced(edit);
        idle();
        assertTrue(imm.isSoftInputVisible());
    }

    @Test
    public void apiCallbacksFromAWorkerRunOnTheMainThread() throws Exception {
        final List<String> calls = new ArrayList<>();
        final ApiResponse response = new ApiResponse();
        final MainThreadCallback callback = new MainThreadCallback(new ApiCallback<Object>() {
            public void onResult(int code, Object resultData) {
                calls.add(code + " " + resultData + " " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            public void onApiResponse(ApiResponse apiResponse) {
                calls.add((apiResponse == response) + " " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            public void onComplete() {
                calls.add("complete " + (Looper.myLooper() == Looper.getMainLooper()));
            }
        });
        // Callbacks made on a worker thread are posted to the main looper. Nothing is recorded
        // after join; after idle, all three have run in order on the main thread with their
        // arguments.
        Thread worker = new Thread(() -> {
            callback.onResult(200, "ok");
            callback.onApiResponse(response);
            callback.onComplete();
        });
        worker.start();
        worker.join();
        assertTrue(calls.isEmpty());
        idle();
        assertEquals("[200 ok true, true true, complete true]", calls.toString());
    }

    @Test
    public void systemInfoReadsGlobalInfoWithTheLargerSideFirst() throws Exception {
        GlobalInfo.network = "WIFI";
        GlobalInfo.operator = "CMCC";
        // With ht 720 and wt 1280, and again with the values swapped, the resolution is
        // "1280*720", larger side first.
        GlobalInfo.ht = 720;
        GlobalInfo.wt = 1280;
        SystemInfo info = new SystemInfo();
        assertEquals(app.getPackageName(), info.appPackageKey);
        assertEquals(UTDevice.getUtdid(app), info.deviceId);
        assertEquals("1280*720", info.resolution);
        GlobalInfo.ht = 1280;
        GlobalInfo.wt = 720;
        assertEquals("1280*720", new SystemInfo().resolution);
        JSONObject json = info.toJSONObject();
        assertEquals("WIFI", json.getString("network"));
        assertEquals("CMCC", json.getString("operator"));
        // The JSON object form leaves out childGender, which the string form below gives as -1.
        assertFalse(json.has("childGender"));
        // the map form skips unset fields and keeps numbers bare
        JSONObject text = new JSONObject(info.toString());
        assertFalse(text.has("idfa"));
        assertEquals(-1, text.getInt("childGender"));
        assertEquals(-1, text.getInt("childAgeMonth"));
        assertEquals(info.time.longValue(), ((Number) text.get("time")).longValue());
    }
}
