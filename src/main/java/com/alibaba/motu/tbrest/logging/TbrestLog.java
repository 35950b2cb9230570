/*
 * Logs an event at TLog error level under the "tbrest" module, with the arguments joined into one
 * message; failures are printed, not thrown.
 */
package com.alibaba.motu.tbrest.logging;

import com.taobao.tao.log.TLog;

import java.util.Map;

import org.json.JSONObject;

public class TbrestLog {

    public static void log(String eventName, Object... args) {
        try {
            String msg = joinArgs(args);
            TLog.loge("tbrest", eventName, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefixes each non-null argument with "->" and renders Maps as JSON objects, so ("x", null,
     * 3) gives "->x->3" and no arguments give "".
     */
    private static String joinArgs(Object... args) {
        if (args == null || args.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            if (arg == null) {
                continue;
            }
            String s;
            if (arg instanceof Map) {
                s = toJson((Map<String, String>) arg);
            } else {
                s = arg.toString();
            }
            sb.append("->").append(s);
        }
        return sb.toString();
    }

    private static String toJson(Map<String, String> map) {
        return new JSONObject(map).toString();
    }
}
