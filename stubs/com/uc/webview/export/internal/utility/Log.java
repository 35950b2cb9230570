// Stand-in for the UC web-view SDK's debug log: writes to the Android log.
package com.uc.webview.export.internal.utility;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
