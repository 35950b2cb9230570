/*
 * Holds process-wide analytics values in public static fields that any code can overwrite; apart
 * from appKey and platform, the strings start null and the screen sizes start at 0.
 */
package com.youku.analytics.data;

@Deprecated
public class GlobalInfo {
    public static String appKey = "";

    public static String platform = "Android";
    public static String appVersion;
    public static String userId;
    public static String channel;

    public static String deviceId;

    public static String ttid;

    public static String utdid;

    public static String network;
    public static String operator;
    /** Screen height and width in pixels. */
    public static int ht;
    public static int wt;
}
