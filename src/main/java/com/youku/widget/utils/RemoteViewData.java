/*
 * Holds key-value data pushed into widget views as Bundles: one static Bundle shared by every
 * instance in the process, and one Bundle per instance. Merges and reads lock on the Bundle
 * itself, so putAll and get never interleave on it. The typed getters pass the raw value and a
 * default to ValueConverter.
 */
package com.youku.widget.utils;

import android.os.Bundle;

public class RemoteViewData {
    public static final String DATA_KEY_LOGIN = "login";

    public static final String DATA_KEY_DESIGNATE_MODE = "designate_mode";

    public static final String DATA_KEY_NO_PRIVACY = "no_privacy";

    public static final String DATA_KEY_YOUKU_HAS_PIP_PERM = "youku_has_pip_perm";

    private static final Bundle sGlobalData = new Bundle(32);

    /**
     * Reads under the same lock that mergeGlobalData takes, so a read never sees a half-applied
     * putAll.
     */
    private static Object getLockedValue(Bundle data, String key) {
        synchronized (data) {
            return data.get(key);
        }
    }

    public static void mergeGlobalData(Bundle newData) {
        synchronized (sGlobalData) {
            sGlobalData.putAll(newData);
        }
    }

    public static boolean getGlobalBoolean(String key, boolean defaultValue) {
        return ValueConverter.toBoolean(getLockedValue(sGlobalData, key), defaultValue);
    }

    public static int getGlobalInt(String key, int defaultValue) {
        return ValueConverter.toInt(getLockedValue(sGlobalData, key), defaultValue);
    }

    private final Bundle mLocalData = new Bundle(32);

    public void mergeLocalData(Bundle newData) {
        synchronized (mLocalData) {
            mLocalData.putAll(newData);
        }
    }

}
