// Stand-in for WindVane's callback context: answers the page's call by running
// WindVane.onSuccess / onFailure(callbackId, result) in the web view. a(o), b() and b(o) answer
// success, c() failure.
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.a;

import com.alibaba.fastjson.JSON;

public class i {

    private final a webView;
    private final String callbackId;

    public i(a webView, String callbackId) {
        this.webView = webView;
        this.callbackId = callbackId;
    }

    public void a(o result) {
        answer("onSuccess", result);
    }

    public void b() {
        a(new o());
    }

    public void b(o result) {
        a(result);
    }

    public void c() {
        answer("onFailure", new o());
    }

    void answer(String outcome, o result) {
        webView.evaluateJavascript("window.WindVane&&WindVane." + outcome + "(" + JSON.toJSONString(callbackId)
                + "," + result.data.toJSONString() + ")", null);
    }
}
