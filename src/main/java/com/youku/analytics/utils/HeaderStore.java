/*
 * Saves and reads string headers in the MMKV store with ID "analytics_agent_header_"; the Context
 * is only null-checked and never otherwise used.
 */
package com.youku.analytics.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

public class HeaderStore {
    private static final String MMKV_NAME = "analytics_agent_header_";

    public static void putHeader(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        MMKV.mmkvWithID(MMKV_NAME).encode(key, value);
    }

    /**
     * Returns "" for a null context, an empty key or a key that was never stored.
     */
    public static String getHeader(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return "";
        }
        return MMKV.mmkvWithID(MMKV_NAME).decodeString(key, "");
    }
}
