/*
 * Thin static wrappers that look up an MMKV instance by mmap id on every call and read or write a
 * single typed key. They also store a list of longs as one comma-joined string. MMKV itself has to
 * be initialized before any of these are used.
 */
package com.youku.widget.utils;

import com.tencent.mmkv.MMKV;

import java.util.LinkedList;
import java.util.List;

public class MmkvUtils {

    /**
     * Performs a fresh lookup by id on each call; no instance is cached in this class.
     */
    public static final MMKV mmkv(String mmapID) {
        return MMKV.mmkvWithID(mmapID);
    }

    public static String getString(String mmapID, String key) {
        return mmkv(mmapID).decodeString(key);
    }

    public static String getStringOrDefault(String mmapID, String key, String defaultValue) {
        return mmkv(mmapID).decodeString(key, defaultValue);
    }

    public static int getInt(String mmapID, String key, int defaultValue) {
        return mmkv(mmapID).decodeInt(key, defaultValue);
    }

    public static long getLong(String mmapID, String key, long defaultValue) {
        return mmkv(mmapID).decodeLong(key, defaultValue);
    }

    public static boolean getBoolean(String mmapID, String key, boolean defaultValue) {
        return mmkv(mmapID).decodeBool(key, defaultValue);
    }

    public static boolean putString(String mmapID, String key, String value) {
        return mmkv(mmapID).encode(key, value);
    }

    public static boolean putInt(String mmapID, String key, int value) {
        return mmkv(mmapID).encode(key, value);
    }

    public static boolean putLong(String mmapID, String key, long value) {
        return mmkv(mmapID).encode(key, value);
    }

    public static boolean putBoolean(String mmapID, String key, boolean value) {
        return mmkv(mmapID).encode(key, value);
    }

    /**
     * Joins with commas, e.g. [3, 10, 7] becomes "3,10,7". A null or empty list stores "" rather
     * than removing the key. The capacity estimate allows about 20 characters per long.
     */
    public static boolean putLongList(String mmapID, String key, List<Long> value) {
        int size = (value == null) ? 0 : value.size();
        StringBuilder sb = new StringBuilder(16 + size * 20);
        for (int i = 0; i < size; ++i) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(value.get(i));
        }
        return putString(mmapID, key, sb.toString());
    }

    /**
     * Returns null only when the key is absent. A stored "" splits to one empty piece, which fails
     * to parse and is skipped, giving an empty list. Unparseable pieces are dropped silently, e.g.
     * "1,x,2" gives [1, 2].
     */
    public static List<Long> getLongList(String mmapID, String key) {
        String str = getString(mmapID, key);
        if (str == null) {
            return null;
        }

        String[] arr = str.split(",");
        List<Long> list = new LinkedList<>();
        for (int i = 0; i < arr.length; ++i) {
            try {
                list.add(Long.parseLong(arr[i]));
            } catch (Exception e) {
            }
        }
        return list;
    }
}
