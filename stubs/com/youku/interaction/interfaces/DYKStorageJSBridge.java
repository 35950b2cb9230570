// Stand-in for the video app web SDK's storage plugin: a page keeps values under its namespace
// through WebViewUtils.saveParam / getSavedParam. setItem takes {namespace, key, value, permanent},
// getItem {namespace, key} and answers {value}.
package com.youku.interaction.interfaces;

import android.taobao.windvane.jsbridge.e;
import android.taobao.windvane.jsbridge.i;
import android.taobao.windvane.jsbridge.o;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.youku.interaction.utils.WebViewUtils;

public class DYKStorageJSBridge extends e {

    @Override
    public boolean execute(String action, String params, i callback) {
        JSONObject args = JSON.parseObject(params);
        if ("setItem".equals(action)) {
            if (WebViewUtils.saveParam(mContext, args.getString("key"), args.getString("value"),
                    args.getString("namespace"), args.getBooleanValue("permanent"))) {
                callback.b();
            } else {
                callback.c();
            }
            return true;
        }
        if ("getItem".equals(action)) {
            o result = new o();
            result.a("value", WebViewUtils.getSavedParam(mContext, args.getString("namespace"), args.getString("key")));
            callback.b(result);
            return true;
        }
        return false;
    }
}
