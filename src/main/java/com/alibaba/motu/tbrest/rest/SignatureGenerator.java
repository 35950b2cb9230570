/*
 * Signs text with HMAC-SHA1 keyed by the app key and returns lowercase hex.
 */
package com.alibaba.motu.tbrest.rest;

import android.content.Context;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求签名：以appKey为密钥的HmacSHA1，十六进制
 */
public class SignatureGenerator {

    /**
     * A null key makes sign throw NullPointerException.
     */
    private final String appKey;

    /**
     * The context is the app whose key signs; only the key is used.
     */
    public SignatureGenerator(Context context, String appKey) {
        this.appKey = appKey;
    }

    public String sign(String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(appKey.getBytes("UTF-8"), "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(data.getBytes("UTF-8"))) {
            // The mask keeps negative bytes from sign-extending; 20 MAC bytes give 40 hex
            // characters, for example -1 becomes "ff".
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
