/*
 * Static string helpers for SHA-1 bucketing into 0 to 999, splitting on a separator, whole-token
 * matching, map merging and device id lookup. hashBucket passes sha1's digest through toHex and
 * reduces the hex string's hashCode to a bucket, and firstTwoSegments builds on split.
 */
package com.youku.nobelsdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.ut.device.UTDevice;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NobelUtil {

    /**
     * Bucket count, so valid hashBucket results fall in 0 to BUCKET_TOTAL_PROPORTION - 1.
     */
    public static final int BUCKET_TOTAL_PROPORTION = 1000;

    public static int hashBucket(String str) {
        String sha1 = sha1(str);
        // sha1 returns null when SHA-1 is unavailable; -100 marks that case and lies outside every
        // valid bucket.
        if (TextUtils.isEmpty(sha1)) {
            return -100;
        }
        return Math.abs(sha1.hashCode()) % BUCKET_TOTAL_PROPORTION;
    }

    /**
     * Keeps the first two dot-separated parts: "1.2.3" gives "1.2", while "7" or an empty string
     * gives "".
     */
    public static String firstTwoSegments(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        List<String> split = split(str, ".");
        if (split.size() > 1) {
            return split.get(0) + "." + split.get(1);
        }
        return "";
    }


    /**
     * Wrapping both strings in the separator lets only whole tokens match: for "a,bc" and "b" with
     * "," the test is ",a,bc," against ",b," and fails.
     */
    public static boolean containsToken(String allToken, String containToken, String spliter) {
        return (spliter + allToken + spliter).contains(spliter + containToken + spliter);
    }

    public static List<String> split(String source, String spliter) {
        List<String> resultList = new ArrayList<>(11);
        if (TextUtils.isEmpty(source)) {
            return resultList;
        }
        int lastIndex = 0;
        while (true) {
            // The next search starts one character after each match, as for a single-character
            // separator such as "."; adjacent separators yield empty pieces, and the text after
            // the last separator is always added.
            int newIndex = source.indexOf("" + spliter, lastIndex);
            if (newIndex != -1) {
                resultList.add(source.substring(lastIndex, newIndex));
                lastIndex = newIndex + 1;
            } else {
                resultList.add(source.substring(lastIndex));
                break;
            }
        }
        return resultList;
    }

    /**
     * 获取设备标识
     */
    public static String getUtdid(Context context) {
        return UTDevice.getUtdid(context);
    }

    public static String sha1(String data) {
        byte[] message = data.getBytes();
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-1");
            md.update(message);
            byte[] digest = md.digest();
            return toHex(digest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Pads each byte to two lowercase hex digits, so 0x0A becomes "0a" and a 20-byte SHA-1 digest
     * becomes 40 characters.
     */
    public static String toHex(byte[] buffer) {
        String hex = "";
        String byteHex = "";
        for (int i = 0; i < buffer.length; i++) {
            byteHex = Integer.toHexString(buffer[i] & 0xFF);
            hex = hex + (byteHex.length() == 1 ? "0" + byteHex : byteHex);
        }
        return hex;
    }

    /**
     * Copies every entry of other into base, overwriting equal keys and storing null values as "".
     */
    public static void mergeMaps(Map<String, String> base, Map<String, String> other) {
        Iterator<Map.Entry<String, String>> iterator = other.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String value = entry.getValue();
            if (value == null) {
                value = "";
            }
            base.put(entry.getKey(), value);
        }
    }
}
