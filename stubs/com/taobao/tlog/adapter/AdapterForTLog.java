// Stand-in for the TLog adapter: hands errors on to the TLog stand-in.
package com.taobao.tlog.adapter;

import android.util.Log;

import com.taobao.tao.log.TLog;

public class AdapterForTLog {

    public static void loge(String tag, String msg) {
        TLog.loge("tlog", tag, msg);
    }

    public static void loge(String tag, String msg, Throwable e) {
        TLog.loge("tlog", tag, msg + "\n" + Log.getStackTraceString(e));
    }
}
