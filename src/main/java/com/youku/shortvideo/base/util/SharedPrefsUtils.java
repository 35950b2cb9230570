/*
 * Stores and reads single values in the preference file named by prefFileName, using the
 * SharedPreferences returned by a.a for the application. Both methods choose the typed call from
 * the runtime class of the value (putPref) or of the default (getPref). A value must therefore be
 * read back with a default of the same type.
 */
package com.youku.shortvideo.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.newsharedpreferences.a;

import com.youku.shortvideo.base.AppContext;

import java.util.Set;

public class SharedPrefsUtils {
    public static final String prefFileName = "pref_dev";

    /**
     * A value of any other type, such as a Double or null, is not stored, and apply() then commits
     * an empty edit.
     */
    public static void putPref(Context context, String key, Object value) {
        final SharedPreferences sharedPrefs = a.a(AppContext.getApplication(), prefFileName);
        final SharedPreferences.Editor editor = sharedPrefs.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Set) {
            // The cast to Set<String> is unchecked, so the set must hold only strings.
            editor.putStringSet(key, (Set<String>) value);
        }
        editor.apply();
    }

    /**
     * For example, getPref(ctx, "k", 0) calls getInt and returns an Integer; a null or unsupported
     * default returns null without reading anything.
     */
    public static Object getPref(Context context, String key, Object defaultValue) {
        final SharedPreferences sharedPrefs = a.a(AppContext.getApplication(), prefFileName);
        if (defaultValue instanceof Integer) {
            return sharedPrefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof String) {
            return sharedPrefs.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sharedPrefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sharedPrefs.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sharedPrefs.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Set) {
            return sharedPrefs.getStringSet(key, (Set<String>) defaultValue);
        } else {
            return null;
        }
    }
}
