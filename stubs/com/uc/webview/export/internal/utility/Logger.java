// Stand-in for the UC web-view SDK's logger: writes to the Android log.
package com.uc.webview.export.internal.utility;

public class Logger {
    public static void log(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
