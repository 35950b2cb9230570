// Stand-in for the TLog remote log: writes to the device log.
package com.taobao.tao.log;

import android.util.Log;

public class TLog {

    public static void loge(String module, String tag, String msg) {
        Log.e(module, tag + ": " + msg);
    }
}
