/*
 * Foreground service that takes a JSON array of analytics records from an intent, sends each one
 * through UtReporter.sendUt, then commits exposure data on the UT default tracker. It sends only
 * when the extra is non-empty, Wi-Fi is connected and WidgetApplication reports UT as initialized.
 * When UT is not ready, it starts initialization and drops the batch. Each start ends by stopping
 * with its own start id and returns START_NOT_STICKY.
 */
package com.youku.widget.vivo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ut.mini.UTAnalytics;
import com.youku.widget.utils.JsonUtils;
import com.youku.widget.utils.LogUtils;
import com.youku.widget.utils.NetworkUtils;
import com.youku.widget.utils.UtReporter;

import java.util.HashMap;
import java.util.Map;

public class UtReportService extends Service {

    public static final String DATA_KEY_UT_RECORDS = "com.youku.widget.vivo.ut.records";
    public static final String ACTION_SEND_UT_REPORT = "com.youku.widget.vivo.SEND_UT_REPORT";

    private static final String TAG = "UtReportService";

    public UtReportService() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // On Android 8 and later a notification must name an existing channel; low importance and
        // a null sound keep this one quiet.
        NotificationChannel notificationChannel = new NotificationChannel(
                "WidgetDataReport", "卡片数据反馈", NotificationManager.IMPORTANCE_LOW);
        notificationChannel.setSound(null, null);

        NotificationManager manager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(notificationChannel);

        Notification notification = new Notification.Builder(
                this, "WidgetDataReport").build();

        // Calling startForeground in onCreate meets the obligation of services started with
        // startForegroundService; every create reuses notification id 9999.
        startForeground(9999, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null == intent) {
            Log.w(TAG, "onStartCommand: null intent");
            stopSelf(startId);
            return Service.START_NOT_STICKY;
        }

        final String action = intent.getAction();

        if (ACTION_SEND_UT_REPORT.equals(action)) {
            sendUtReport(intent);
        }

        // Runs whether or not the action matched, so every start ends with a stop request for its
        // own id.
        stopSelf(startId);

        return Service.START_NOT_STICKY;
    }

    private void sendUtReport(Intent intent) {
        final String utRecordsJson = intent.getStringExtra(DATA_KEY_UT_RECORDS);
        Log.i(TAG, "sendUtReport: " + LogUtils.toReadableText(utRecordsJson));

        // A null or empty extra ends the report with nothing sent.
        if (TextUtils.isEmpty(utRecordsJson)) {
            return;
        }

        if (!NetworkUtils.isConnectedViaWifi(getApplicationContext())) {
            Log.i(TAG, "sendUtReport is not wifi");
            return;
        }

        // When UT is not ready the batch is dropped: makeSureUtInited only schedules init tasks,
        // and these records are not kept for a retry.
        if (!WidgetApplication.isUtInited()) {
            WidgetApplication.makeSureUtInited();
            Log.i(TAG, "sendUtReport ut is not init");
            return;
        }

        JSONArray array = JsonUtils.parseJsonArray(utRecordsJson);
        // A null parse result gives size -1, which skips the loop; the exposure commit below still
        // runs.
        final int size = array == null ? -1 : array.size();
        Log.i(TAG, "sendUtReport: size=" + size);

        for (int i = 0; i < size; i++) {
            JSONObject object = JsonUtils.getJsonObjectAt(array, i);
            // Elements that are not JSON objects are skipped without ending the batch.
            if (null == object) {
                continue;
            }

            // Defaults: eventId falls back to the custom type, pageName and spm to the text
            // "null", scm and arg1 to an empty string, and arg2 and arg3 to null.
            final int eventId = JsonUtils.getInt(object, "eventId", WidgetTypes.UT_TYPE_CUSTOM);
            final String pageName = JsonUtils.getString(object, "pageName", "null");
            final String spm = JsonUtils.getString(object, "spm", "null");

            final String scm = JsonUtils.getString(object, "scm", "");
            final String arg1 = JsonUtils.getString(object, "arg1", "");
            final String arg2 = JsonUtils.getString(object, "arg2", null);
            final String arg3 = JsonUtils.getString(object, "arg3", null);

            JSONObject args = JsonUtils.getJsonObject(object, "args");
            Map<String, String> map = null;
            if (args != null) {
                // Capacity n*4/3+1 keeps n entries under HashMap's 0.75 load factor; for example,
                // 6 args give 9. Values that read as null are dropped, and a missing args object
                // leaves map null.
                map = new HashMap<>(args.size() * 4 / 3 + 1);
                for (String key : args.keySet()) {
                    String value = JsonUtils.getString(args, key, null);
                    if (value != null) {
                        map.put(key, value);
                    }
                }
            }

            UtReporter.sendUt(eventId, pageName, spm, scm, arg1, arg2, arg3, map);
        }

        // Runs once per batch after the loop, even when no record was sent.
        UTAnalytics.getInstance().getDefaultTracker().commitExposureData();

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
