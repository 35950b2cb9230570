// Stand-in for the image loader's log switch: lines below the set level are left out (1 logs
// everything; 10, above every level, logs nothing).
package com.taobao.phenix.d;

import android.util.Log;

public class c {

    public static final int DEBUG = 3;
    public static final int WARN = 5;

    private static volatile int sMinLevel = WARN;

    public static void a(int minLevel) {
        sMinLevel = minLevel;
    }

    public static void log(int level, String message) {
        if (level >= sMinLevel) {
            Log.println(level, "Phenix", message);
        }
    }
}
