package com.youku.shortvideo.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.newsharedpreferences.a;

import com.youku.shortvideo.base.AppContext;

import java.util.Set;

public class SharedPrefsUtils {
    public static final String prefFileName = "pref_dev";

    /**
     * The context argument is ignored; the application context is always used. Values of other
     * types are skipped, but apply is still called.
     */
    public static void putPref(Context context, String key, Object obj) {
        final SharedPreferences sharedPrefs = a.a(AppContext.getApplication(), prefFileName);
        final SharedPreferences.Editor editor = sharedPrefs.edit();
        if (obj instanceof Integer) {
            editor.putInt(key, ((Integer) obj).intValue());
        } else if (obj instanceof String) {
            editor.putString(key, (String) obj);
        } else if (obj instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) obj).booleanValue());
        } else if (obj instanceof Long) {
            editor.putLong(key, ((Long) obj).longValue());
        } else if (obj instanceof Float) {
            editor.putFloat(key, ((Float) obj).floatValue());
        } else if (obj instanceof Set) {
            // Unchecked cast; elements are assumed to be strings.
            editor.putStringSet(key, (Set<String>) obj);
        }
        // apply saves asynchronously, so a failed write is not reported here.
        editor.apply();
    }

    /**
     * The type of the default value picks which getter is used; a null or unsupported default
     * returns null.
     */
    public static Object getPref(Context context, String key, Object obj) {
        final SharedPreferences sharedPrefs = a.a(AppContext.getApplication(), prefFileName);
        if (obj instanceof Integer) {
            // A stored value of another type under this key makes the getter throw
            // ClassCastException.
            return Integer.valueOf(sharedPrefs.getInt(key, ((Integer) obj).intValue()));
        } else if (obj instanceof String) {
            return sharedPrefs.getString(key, (String) obj);
        } else if (obj instanceof Boolean) {
            return Boolean.valueOf(sharedPrefs.getBoolean(key, ((Boolean) obj).booleanValue()));
        } else if (obj instanceof Long) {
            return Long.valueOf(sharedPrefs.getLong(key, ((Long) obj).longValue()));
        } else if (obj instanceof Float) {
            return Float.valueOf(sharedPrefs.getFloat(key, ((Float) obj).floatValue()));
        } else if (obj instanceof Set) {
            return sharedPrefs.getStringSet(key, (Set<String>) obj);
        } else {
            return null;
        }
    }
}
