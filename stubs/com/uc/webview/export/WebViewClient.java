// Stand-in for the UC web-view SDK's public WebViewClient: the two callbacks that hand a client the
// SDK's auth and SSL handlers; both leave the request as it is until overridden.
package com.uc.webview.export;

import android.net.http.SslError;

public class WebViewClient {
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    }
}
