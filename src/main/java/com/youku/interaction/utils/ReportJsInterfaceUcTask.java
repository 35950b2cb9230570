/*
 * Reads a WVUCWebView's current URL at run time and reports it with the stored method name through
 * WebViewUtils.reportJsInterface.
 */
package com.youku.interaction.utils;

import android.taobao.windvane.extra.uc.WVUCWebView;

final class ReportJsInterfaceUcTask implements Runnable {

    final WVUCWebView webView;
    final String method;

    ReportJsInterfaceUcTask(WVUCWebView webView, String method) {
        this.webView = webView;
        this.method = method;
    }
    @Override
    public void run() {
        WebViewUtils.reportJsInterface(webView.getCurrentUrl(), method);
    }
}
