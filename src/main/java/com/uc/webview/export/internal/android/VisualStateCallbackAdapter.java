package com.uc.webview.export.internal.android;

import android.webkit.WebView;

/**
 * Adapts the platform visual state callback type, forwarding onComplete to the stored callback.
 */
final class VisualStateCallbackAdapter extends WebView.VisualStateCallback {

    final WebViewAndroid  webView;
    final com.uc.webview.export.WebView.VisualStateCallback callback;

    VisualStateCallbackAdapter(WebViewAndroid webViewAndroid,
            com.uc.webview.export.WebView.VisualStateCallback callback) {
        this.webView = webViewAndroid;
        this.callback = callback;
    }

    public final void onComplete(long requestId) {
        callback.onComplete(requestId);
    }

}
