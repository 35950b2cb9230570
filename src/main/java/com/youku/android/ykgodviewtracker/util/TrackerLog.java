package com.youku.android.ykgodviewtracker.util;

import android.util.Log;

import com.youku.android.ykgodviewtracker.Debuggable;

/**
 * The tracker's log: errors always, debug lines only in a debuggable app.
 */
public class TrackerLog {

    public static boolean isDebug() {
        return Debuggable.isDebug();
    }

    public static void e(String tag, String msg) {
        // Errors are logged in every build, even before Debuggable.init.
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        // False until Debuggable.init has run.
        if (isDebug()) {
            Log.d(tag, msg);
        }
    }
}
