/*
 * Adds the "passShareInfoToNative" action and hands every other action to the superclass. The
 * params string goes to the hosting context only when that context is a ShareInfoReceiver and the
 * text parses as a JSON object; otherwise callbackContext.c() is called.
 */
package com.youku.web;

import android.taobao.windvane.jsbridge.i;

import com.youku.interaction.interfaces.YKBase;
import com.youku.ui.activity.ShareInfoReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * YK扩展WebView JsBridge能力。
 */
public final class YKShareExtend extends YKBase {

    public static final String PLUGIN_NAME = "YKShareExtend";

    @Override
    public boolean execute(String action, String params, i callbackContext) {
        if ("passShareInfoToNative".equals(action)){
            // 分享信息传递
            passShareInfo(params, callbackContext);
            return true;
        }
        return super.execute(action, params, callbackContext);
    }

    /**
     * 将分享信息传递给容器。
     */
    private void passShareInfo(String params, i callbackContext){
        if (mContext instanceof ShareInfoReceiver){
            try {
                // 仅校验参数是否为合法 JSON
                new JSONObject(params);
            } catch (JSONException e) {
                // A JSON array such as [1] also lands here, since only an object is accepted.
                callbackContext.c();
                return;
            }

            ((ShareInfoReceiver)mContext).setShareInfo(params);
            // The receiver gets the raw string as sent, not the parsed object.
            callbackContext.b();
        } else {
            callbackContext.c();
        }
    }

}
