// Stand-in for the video app web SDK's WindVane service adapter: each call a page makes to a plugin
// is reported as JS-interface use (WebViewUtils.reportJsInterfaceUse).
package com.youku.interaction.windvane;

import android.taobao.windvane.f.d;
import android.taobao.windvane.webview.a;

import com.youku.interaction.utils.WebViewUtils;

public class WindVaneServiceAdapter implements d.Adapter {

    @Override
    public void onJsCall(a webView, String method) {
        WebViewUtils.reportJsInterfaceUse(webView, method);
    }
}
