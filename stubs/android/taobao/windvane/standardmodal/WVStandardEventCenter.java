// Stand-in for WindVane's event center: fires an event at the page as WindVane.fireEvent(name, data).
package android.taobao.windvane.standardmodal;

import android.taobao.windvane.webview.a;

import com.alibaba.fastjson.JSON;

public class WVStandardEventCenter {

    public static void a(a webView, String event, String data) {
        webView.evaluateJavascript("window.WindVane&&WindVane.fireEvent(" + JSON.toJSONString(event) + "," + data + ")", null);
    }
}
