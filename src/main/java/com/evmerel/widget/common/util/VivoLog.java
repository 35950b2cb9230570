package com.evmerel.widget.common.util;

import android.util.Log;

/**
 * Log wrapper of the widget SDK; a null message is logged as "null" instead of failing.
 */
public final class VivoLog {

    /**
     * Only static methods; never instantiated.
     */
    private VivoLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, String.valueOf(msg), tr);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
