/*
 * Batches analytics events and forwards them to a service, and also has a separate direct send
 * path. sendClickUt, sendShowUt and sendCustomUt turn each event into a JSON record in
 * pendingRecords and restart a 5 s timer on a dedicated HandlerThread. When the timer fires,
 * flushRecordsToService drains the queue and sends it as one JSON string in an intent. sendUt
 * instead hands a single event straight to UTTracker, but only on Wi-Fi with tracking initialized.
 * buildTrackKey builds a dotted key from an item's video or show id.
 */
package com.youku.widget.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.youku.analytics.UTTracker;
import com.youku.widget.AppInfo;
import com.youku.widget.vivo.UtReportService;
import com.youku.widget.vivo.WidgetApplication;

import java.util.HashMap;
import java.util.Map;


public final class UtReporter {
    public static final String DATA_KEY_EVENT_ID = "eventId";

    public static final String DATA_KEY_PAGE_NAME = "pageName";

    public static final String DATA_KEY_SPM = "spm";

    public static final String DATA_KEY_SCM = "scm";

    public static final String DATA_KEY_ARG1 = "arg1";

    public static final String DATA_KEY_ARG2 = "arg2";

    public static final String DATA_KEY_ARG3 = "arg3";

    public static final String DATA_KEY_ARGS = "args";

    /**
     * Queue of records waiting for the next flush; every access synchronizes on this array because
     * callers and the handler thread both touch it.
     */
    private static final JSONArray pendingRecords = new JSONArray(32);

    private static final Handler utHandler;

    // 让UT上报信息累积后，5s后，触发一次发送
    static {
        // 创建新线程
        HandlerThread handlerThread = new HandlerThread("UT_Post_Thread");
        // 启动新线程
        handlerThread.start();

        utHandler = new Handler(handlerThread.getLooper()) {
            // 接收消息处理消息
            @Override
            public void handleMessage(Message msg) {
                // Only message 0x01 triggers a flush; the Context to send with travels in msg.obj.
                if (msg.what == 0x01) {
                    flushRecordsToService((Context) msg.obj);
                }
            }
        };
    }

    /**
     * Both branches return sid when it is non-empty and vid otherwise, so sid "" with vid "v1"
     * gives "v1" for any pageName and isCmd.
     */
    private static String pickNonEmpty(String pageName, boolean isCmd, String vid,
            String sid) {
        boolean preferSpm = "play_history".equals(pageName) || isCmd;
        if (preferSpm) {
            return (!TextUtils.isEmpty(sid)) ? sid : vid;
        } else {
            return (!TextUtils.isEmpty(sid)) ? sid : vid;
        }
    }

    public static void sendUt(int eventId, String pageName, String spm, String scm, String arg1,
                              String arg2, String arg3, Map<String, String> args) {
        if (AppInfo.isDebugMode()) {
            Log.i("UtUtil", "sendUt: " + eventId + "; page=" + pageName + "; spm=" + spm
                    + "; scm=" + scm + "; arg1=" + arg1 + "; arg2=" + arg2 + "; arg3=" + arg3
                    + "; args=" + args);
        }

        // Off Wi-Fi the event is dropped, not queued.
        if (!NetworkUtils.isConnectedViaWifi(AppInfo.getContext())) {
            Log.i("UtUtil", "sendUt is not wifi ");
            return;
        }

        // When tracking is not ready, this call only starts initialization and drops the event;
        // events are sent only once isUtInited returns true.
        if (!WidgetApplication.isUtInited()) {
            WidgetApplication.makeSureUtInited();
            Log.i("UtUtil", "sendUt ut is not init");
            return;
        }

        // Copies args so the caller's map is not changed. A non-empty spm or scm overwrites any
        // same-named entry from args, while track_info and utparam get "{}" only when args lacks
        // them.
        Map<String, String> result = new HashMap<>(16);
        if (args != null) {
            result.putAll(args);
        }

        if (!TextUtils.isEmpty(spm)) {
            result.put("spm", spm);
        }
        if (!TextUtils.isEmpty(scm)) {
            result.put("scm", scm);
        }

        if (!result.containsKey("track_info")) {
            result.put("track_info", "{}");
        }

        if (!result.containsKey("utparam")) {
            result.put("utparam", "{}");
        }

        UTTracker.sendCustomEvent(pageName, eventId, arg1, arg2, arg3, result);
    }

    private static void flushRecordsToService(Context context) {
        String records;
        // Snapshot and clear happen under one lock, so a record added meanwhile lands in exactly
        // one batch, this one or the next.
        synchronized (pendingRecords) {
            records = pendingRecords.toJSONString();
            pendingRecords.clear();
        }

        try {
            Intent intent = new Intent("com.youku.widget.vivo.SEND_UT_REPORT");
            ComponentName component = new ComponentName("com.youku.widget.vivo",
                    UtReportService.class.getCanonicalName());
            intent.setComponent(component);
            intent.putExtra("com.youku.widget.vivo.ut.records", records);

            // On failure the error is only logged; the records were already cleared, so that batch
            // is not retried.
            context.startForegroundService(intent);
        } catch (Exception e) {
            Log.e("UtUtil", "sendAllUtRecordsToProvider: " + e.getMessage(), e);
        }
    }

    private static void enqueueRecord(Context context, int eventId, String pageName, String spm, String scm, String arg1,
                                      String arg2, String arg3, Map<String, String> args) {
        JSONObject record = new JSONObject(16);

        record.put(DATA_KEY_EVENT_ID, eventId);
        record.put(DATA_KEY_PAGE_NAME, pageName);
        record.put(DATA_KEY_SPM, spm);
        record.put(DATA_KEY_SCM, scm);
        record.put(DATA_KEY_ARG1, arg1);
        record.put(DATA_KEY_ARG2, arg2);
        record.put(DATA_KEY_ARG3, arg3);

        if (args != null) {
            // Capacity is sized from the entry count, e.g. 6 args gives 6*4/3+1 = 9.
            JSONObject item = new JSONObject(args.size() * 4 / 3 + 1);
            item.putAll(args);
            record.put(DATA_KEY_ARGS, item);
        }

        synchronized (pendingRecords) {
            pendingRecords.add(record);
        }

        // Removing the pending flush before posting a new one makes this a debounce: records
        // queued at 0 s, 2 s and 4 s all go out together at about 9 s, using the Context from the
        // latest call.
        utHandler.removeMessages(0x01);
        Message msg = utHandler.obtainMessage(0x01);
        msg.obj = context;

        utHandler.sendMessageDelayed(msg, 5000L);
    }

    /**
     * Tries vid then videoId, and sid then showId. With isCmd false and data {"videoId":"v1"} the
     * result is 20140670.api.usercenter.v1; if a showId s2 is also present, it ends in s2 instead.
     * If no id is found, the appended value is null, which StringBuilder writes as the text null.
     */
    public static String buildTrackKey(JSONObject data, String pageName, boolean isCmd) {
        String vid = JsonUtils.getString(data, "vid", null);
        if (TextUtils.isEmpty(vid)) {
            vid = JsonUtils.getString(data, "videoId", null);
        }

        String sid = JsonUtils.getString(data, "sid", null);
        if (TextUtils.isEmpty(sid)) {
            sid = JsonUtils.getString(data, "showId", null);
        }

        StringBuilder utTrackBuilder = new StringBuilder();
        utTrackBuilder.append("20140670.");
        utTrackBuilder.append(isCmd ? "apircmd" : "api");
        utTrackBuilder.append(".usercenter.").append(pickNonEmpty(pageName, isCmd, vid, sid));
        return utTrackBuilder.toString();
    }

    /**
     * The three wrappers differ only in the event type and in which fields they fill; custom
     * events leave spm and scm null.
     */
    public static void sendClickUt(Context context, String pageName, String spm, String scm, String arg1) {
        enqueueRecord(context, WidgetConstants.UT_TYPE_CLICK, pageName, spm, scm, arg1, null, null, null);
    }

    public static void sendShowUt(Context context, String pageName, String spm, String scm, String arg1) {
        enqueueRecord(context, WidgetConstants.UT_TYPE_EXPOSURE, pageName, spm, scm, arg1, null, null, null);
    }

    public static void sendCustomUt(Context context, String pageName, String arg1, String arg2, String arg3,
                                    Map<String, String> args) {
        enqueueRecord(context, WidgetConstants.UT_TYPE_CUSTOM, pageName, null, null, arg1, arg2, arg3, args);
    }
}
