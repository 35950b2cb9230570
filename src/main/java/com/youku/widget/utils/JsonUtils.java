package com.youku.widget.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Null-tolerant fastjson helpers: each getter returns null or the caller's default when the object
 * or key is null or the value has another type, and scalar getters coerce through ValueConverter.
 * The put and remove helpers do nothing when given null input.
 */
public class JsonUtils {

    /**
     * Any parse error, including a non-array document, yields null instead of an exception.
     */
    public static JSONArray parseJsonArray(String arrayJson) {
        if (arrayJson == null) {
            return null;
        }
        try {
            return JSONArray.parseArray(arrayJson);
        } catch (Throwable e) {
            // do nothing
        }
        return null;
    }

    public static JSONObject getJsonObject(JSONObject json, String key) {
        if (json == null || key == null) {
            return null;
        }
        // An absent key and a value of another type both give null, so callers cannot tell the two
        // apart.
        Object o = json.get(key);
        if (o instanceof JSONObject) {
            return (JSONObject) o;
        }
        return null;
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        if (json == null || key == null) {
            return null;
        }
        Object o = json.get(key);
        if (o instanceof JSONArray) {
            return (JSONArray)o;
        }
        return null;
    }

    public static String getString(JSONObject json, String key, String defaultValue) {
        if (json == null || key == null) {
            return defaultValue;
        }
        Object o = json.get(key);
        // Any non-null value is turned into text, e.g. the number 5 becomes "5"; only a missing or
        // null value falls back to the default.
        return ValueConverter.toText(o, defaultValue);
    }

    public static int getInt(JSONObject json, String key, int defaultValue) {
        if (json == null || key == null) {
            return defaultValue;
        }
        Object o = json.get(key);
        // Coercion examples: "12" gives 12, 3.7 gives 3, true gives 1, and "abc" gives the
        // default.
        return ValueConverter.toInt(o, defaultValue);
    }

    public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
        if (json == null || key == null) {
            return defaultValue;
        }
        Object o = json.get(key);
        return ValueConverter.toBoolean(o, defaultValue);
    }

    public static JSONObject getJsonObjectAt(JSONArray jsonArray, int index) {
        // Both bounds are checked, so a negative index or one past the end yields null rather than
        // an exception.
        if (jsonArray != null && jsonArray.size() > index && index >= 0) {
            Object o = jsonArray.get(index);
            if (o instanceof JSONObject) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    public static Object removeKey(JSONObject json, String key) {
        if (json != null && key != null) {
            return json.remove(key);
        }
        return null;
    }

    public static void putBoolean(JSONObject json, String key, boolean value) {
        if (json != null && key != null) {
            json.put(key, value);
        }
    }

    public static void putInt(JSONObject json, String key, int value) {
        if (json != null && key != null) {
            json.put(key, value);
        }
    }

    /**
     * Removes elements from the end until size <= maxItemCount and returns the new size; e.g. size
     * 7 with max 5 removes indexes 6 and 5 and returns 5.
     */
    public static int truncateArray(JSONArray jsonArray, int maxItemCount) {
        int size = jsonArray.size();
        while (size > maxItemCount) {
            --size;
            jsonArray.remove(size);
        }
        return size;
    }
}
