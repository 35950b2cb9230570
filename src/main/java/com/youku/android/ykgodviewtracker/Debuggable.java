package com.youku.android.ykgodviewtracker;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Whether the app is a debuggable build, read from its application info at init; false before.
 */
public class Debuggable {

    /**
     * Stays false until init runs, so debug lines logged before init are dropped.
     */
    private static boolean debug = false;

    public static void init(Context context) {
        debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebug() {
        return debug;
    }
}
