/*
 * Sends info and error messages to android.util.Log only when BuildConfig.DEBUG is true. Otherwise
 * the message is dropped and 0 is returned in place of Log's result.
 */
package com.alibaba.verificationsdk.utils;

import android.util.Log;

import com.alibaba.verificationsdk.BuildConfig;

public class Logger {
    public static int info(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            return Log.i(tag, msg);
        } else {
            return 0;
        }
    }

    public static int error(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            return Log.e(tag, msg);
        } else {
            return 0;
        }
    }
}
