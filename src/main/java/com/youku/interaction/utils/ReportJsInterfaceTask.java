/*
 * Reads the WVWebView's current URL only when run, and reports it with the stored method name
 * through WebViewUtils.reportJsInterface.
 */
package com.youku.interaction.utils;

import android.taobao.windvane.webview.WVWebView;

/**
 * 上报:  JsInterface 的使用情况
 *
 */
final class ReportJsInterfaceTask implements Runnable {

    final WVWebView webView;
    final String method;

    ReportJsInterfaceTask(WVWebView webView, String method) {
        this.webView = webView;
        this.method = method;
    }
    @Override
    public void run() {
        WebViewUtils.reportJsInterface(webView.getCurrentUrl(), method);
    }
}
