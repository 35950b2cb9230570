/*
 * Holds one process-wide address in a volatile field; getFallbackUrl returns whatever was last
 * stored.
 */
package com.alibaba.motu.tbrest.rest;

/**
 * 备用上报地址；由应用设置，没有设置时为空
 */
public class FallbackHelper {

    public static volatile String fallbackUrl = "";

    public static String getFallbackUrl() {
        return fallbackUrl;
    }
}
