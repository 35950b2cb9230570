/*
 * Gates Android logging on one static flag, which is off until setEnabled(true), and prefixes each
 * message with the current thread's description.
 */
package com.youku.analytics.utils;

import android.util.Log;

/**
 * Log信息
 */
@Deprecated
public class AnalyticsLog {
    /**
     * 是否启用debug调试log
     */
    private static boolean enabled;

    public static final String LOG_TAG_UT = "Youku_Analytics_UT";

    /**
     * 判断当前是否开启日志打印
     */
    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    /**
     * Every log method returns 0 whether or not it printed, so the return value carries no
     * information.
     */
    public static int logDebugTagged(String tag, String str) {
        if (enabled) {
            Log.d(tag, formatMessage(str));
        }
        return 0;
    }

    public static int logDebug(String str) {
        if (enabled) {
            Log.d("Youku_Analytics", formatMessage(str));
        }
        return 0;
    }

    /**
     * error log 打印
     */
    public static int logError(String str) {
        if (enabled) {
            Log.e("Youku_Analytics", formatMessage(str));
        }
        return 0;
    }


    /**
     * Thread.toString() includes the thread name, so the output shows which thread logged.
     */
    private static String formatMessage(String message) {
        return Thread.currentThread().toString() + ": " + message;
    }
}
