/*
 * Handles the "playlinkUpload" page action by recording the raw params as a stat, parsing them as
 * a JSON object with "name" and "info", and sending both in an intent to a network-detection
 * service in another package. Each stage reports to UploadMonitor under the module "playlink" with
 * its own stage name, so the stats show whether a call stopped at parsing or at starting the
 * service.
 */
package com.youku.web;

import android.content.Intent;
import android.taobao.windvane.jsbridge.e;
import android.taobao.windvane.jsbridge.i;
import android.taobao.windvane.jsbridge.o;
import android.util.Log;

import org.json.JSONObject;

public class PlaylinkUploadJSBridge extends e {

    public static final String PLUGIN_NAME = "PlaylinkJSBridge";
    public static final String PLAYLINK_STATS = "playlink";

    @Override
    public boolean execute(String action, String params, i callbackContext) {
        boolean result = false;
        // Every other action returns false without touching the callback.
        if ("playlinkUpload".equals(action)) {
            handleUpload(params, callbackContext);
            result = true;
        }
        return result;
    }

    /**
     * 根据参数启动网络探测服务。
     *
     * @param params   传递进来的参数
     * @param callback 回调
     */
    private void handleUpload(String params, i callback) {
        try {
            String info = "params:" + params;
            // Committed before parsing, so malformed params are still recorded.
            UploadMonitor.commitUploadStat(PLAYLINK_STATS, "js_execute", info);

            // 解析参数, 启动网络探测服务
            JSONObject jsonObject = new JSONObject(params);
            // getString throws when a key is absent, so {"name":"a"} without "info" goes to the
            // catch block and no intent is sent.
            String namePrefix = jsonObject.getString("name");
            String infoString = jsonObject.getString("info");

            startNetworkDetect(namePrefix, infoString);
        } catch (Exception e) {
            String info = "params:" + params + "exception:" + stackTraceOf(e);
            UploadMonitor.commitUploadStat(PLAYLINK_STATS, "js_execute_error", info);
            // The return keeps callback.a from also running on this path.
            callback.c();
            return;
        }

        // Reached even when starting the service failed, because startNetworkDetect catches its
        // own exceptions.
        callback.a(new o());
    }

    // 发送Intent的action启动服务。
    private void startNetworkDetect(String namePrefix, String infoString) {
        try {
            Intent intent = new Intent("com.youku.phone.action.YK_PLAYER_NETWORK_DETECT");
            // 服务在视频 App 中, 需显式指定包名
            intent.setPackage("com.youku.phone");
            intent.putExtra("method", 2);
            intent.putExtra("namePrefix", namePrefix);
            intent.putExtra("infoString", infoString);
            mContext.startService(intent);
        } catch (Exception e) {
            String info = "exception:" + stackTraceOf(e);
            UploadMonitor.commitUploadStat(PLAYLINK_STATS, "js_execute_startDetect_error", info);
            e.printStackTrace();
        }
    }

    private String stackTraceOf(Exception e) {
        // Stays null if Log.getStackTraceString throws, and callers then concatenate the text
        // "null".
        String stackTrace = null;
        try {
            stackTrace = Log.getStackTraceString(e);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return stackTrace;
    }
}
