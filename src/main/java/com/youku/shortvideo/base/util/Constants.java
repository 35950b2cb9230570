package com.youku.shortvideo.base.util;

import android.util.Log;

import com.youku.shortvideo.base.network.anynetwork.envconfig.EnvConfig;

/**
 * Shared constants and the library's log helpers.
 */
public class Constants {
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * Logged only while EnvConfig.debug is on.
     */
    public static void debug(String tag, String msg, Object value) {
        if (EnvConfig.debug) {
            Log.d(tag, msg + value);
        }
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
