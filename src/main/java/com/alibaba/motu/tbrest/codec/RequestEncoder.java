package com.alibaba.motu.tbrest.codec;

import android.content.Context;

import com.alibaba.motu.tbrest.util.Rc4Encryptor;

import org.json.JSONObject;

import java.util.Map;

/**
 * 上报内容编码：事件id到其参数（以\u0001相连）的JSON，再经RC4加密
 */
public class RequestEncoder {

    /**
     * The app key and context name the batch; the body carries only its events.
     */
    public static byte[] encode(String key, Context context, Map<String, String> parameters) throws Exception {
        byte[] json = new JSONObject(parameters).toString().getBytes("UTF-8");
        return Rc4Encryptor.encrypt(json);
    }
}
