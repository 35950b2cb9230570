/*
 * Serves the page actions "setTitleBar" and "setStatusBarColor" by parsing the params with
 * fastjson and calling the hosting context through the ActionBarHost or StatusBarTinter interface
 * it implements. When the context lacks that interface, or for the status bar the OS is older than
 * Lollipop, callbackContext.b receives a result built with a "message" key; otherwise the change
 * is applied and callbackContext.b() is called with no argument. Params that fail to parse are not
 * reported as errors and fall back to a default look.
 */
package com.youku.web;

import android.os.Build;
import android.taobao.windvane.jsbridge.e;
import android.taobao.windvane.jsbridge.i;
import android.taobao.windvane.jsbridge.o;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.youku.ui.activity.ActionBarHost;
import com.youku.ui.activity.StatusBarTinter;

public class YKWebAppInterface extends e {

    public static final String PLUGIN_NAME = "YKWebAppInterface";

    @Override
    public boolean execute(String action, String params, i callbackContext) {
        // A string switch on a null action throws NullPointerException; any other unknown action
        // returns false.
        switch (action){

            case "setTitleBar":
                applyTitleBar(params, callbackContext);
                return true;

            case "setStatusBarColor":
                applyStatusBarColor(params, callbackContext);
                return true;

            default:
                return false;
        }
    }

    // 沉浸式状态栏颜色、文字颜色定义，Json数据转换。
    private void applyStatusBarColor(String params, i callbackContext){
        // The version check runs before parsing, so on older devices the tinter is never called.
        if (!(mContext instanceof StatusBarTinter)
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            o failResult = new o();
            failResult.a("message", "Container is not supported");
            callbackContext.b(failResult);
        } else {
            JSONObject object = null;

            try {
                // Malformed text is caught here and leaves object null, which takes the default
                // branch below.
                object = JSON.parseObject(params);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The default is color 0, a fully transparent ARGB int, with statusBarLight false.
            // When parsed, missing keys read as 0 and false, so {"statusBarLight":true} gives
            // color 0 with light true.
            if (object == null){
                ((StatusBarTinter)mContext).setStatusBarColor(0, false);
            } else {
                ((StatusBarTinter)mContext).setStatusBarColor(object.getIntValue("statusBarColor"),
                        object.getBooleanValue("statusBarLight"));
            }
            callbackContext.b();
        }
    }

    // title Bar show or hide;
    private void applyTitleBar(String params, i callbackContext) {
        if (!(mContext instanceof ActionBarHost)){
            o failResult = new o();
            failResult.a("message", "Container is not supported");
            callbackContext.b(failResult);
        } else {
            JSONObject object = null;

            try {
                object = JSON.parseObject(params);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Unparseable params restore the default: bar shown and share, copy and web menu items
            // visible. Otherwise only an explicit showTitle false hides the bar, and each of
            // showShare, showCopy and showWeb counts as true unless its key is present.
            if (object == null){
                ((ActionBarHost)mContext).showActionBar();
                ((ActionBarHost)mContext).setMoreMenu(true,true,true);
            } else {
                // 隐藏，显示标题栏。
                if (object.containsKey("showTitle")
                        && !object.getBooleanValue("showTitle")){
                    ((ActionBarHost)mContext).hideActionBar();
                } else {
                    ((ActionBarHost)mContext).showActionBar();
                }

                // 设置Title。
                String setText = object.getString("setText");
                // A missing or empty setText keeps the current title.
                if (!TextUtils.isEmpty(setText)){
                    ((ActionBarHost)mContext).setTitle(setText);
                }

                // 添加菜单项是否可见。
                ((ActionBarHost)mContext).setMoreMenu(
                        object.containsKey("showShare") ? object.getBooleanValue("showShare") : true,
                        object.containsKey("showCopy") ? object.getBooleanValue("showCopy") : true,
                        object.containsKey("showWeb") ? object.getBooleanValue("showWeb") : true);

                // 添加右侧按钮。
                if (object.containsKey("rightItem")){
                    JSONObject rightButtonObject = null;
                    try {
                        // rightItem is read as text and parsed again, so it may arrive either as a
                        // nested object, which getString turns back into JSON text, or as a string
                        // holding a JSON object.
                        String rightButton = object.getString("rightItem");
                        if (!TextUtils.isEmpty(rightButton)){
                            // Text that is not a JSON object throws and is caught, leaving
                            // rightButtonObject null so no button is set.
                            rightButtonObject = JSON.parseObject(rightButton);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                    if (rightButtonObject != null){
                        String typeString = rightButtonObject.getString("type");
                        // type is compared case-insensitively, so "IMAGE" works; a missing or
                        // other type leaves the right button as it was.
                        if ("image".equalsIgnoreCase(typeString)){
                            ((ActionBarHost)mContext).setRightIcon(rightButtonObject.getString("content"));
                        } else if ("text".equalsIgnoreCase(typeString)){
                            ((ActionBarHost)mContext).setRightText(rightButtonObject.getString("content"),
                                    rightButtonObject.getString("fontSize"), rightButtonObject.getString("textColor"));
                        }
                    }
                }
            }
            // Called whether or not rightItem could be used, so a bad right button does not change
            // the reply.
            callbackContext.b();
        }
    }
}
