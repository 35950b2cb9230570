/*
 * Logs tbrest errors, with their stack traces, under the "tbrest" tag.
 */
package com.alibaba.motu.tbrest.util;

import android.util.Log;

public class ErrorLogger {

    public static void error(String message, Throwable e) {
        Log.e("tbrest", message, e);
    }
}
