/*
 * Turns bytes into single-line Base64 text; null gives an empty string.
 */
package com.alibaba.motu.tbrest.util;

import android.util.Base64;

/**
 * 字节编码为Base64文本
 */
public class ByteEncoder {

    public static String encode(byte[] data) {
        return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
