// Stand-in for the video app's debug log: writes to the device log while isDebug is set.
package com.common.log;

import android.util.Log;

public class DebugLog {

    public static boolean isDebug = false;

    public static void log(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }
}
