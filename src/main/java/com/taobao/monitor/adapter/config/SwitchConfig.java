/*
 * Three global on/off switches; monitoring starts on, debug and trace off.
 */
package com.taobao.monitor.adapter.config;

public class SwitchConfig {
    public static boolean monitorEnabled = true;
    public static boolean debugEnabled = false;
    public static boolean traceEnabled = false;
}
