/*
 * The platform WebView is given setters and factories that take or return the SDK's types. Each
 * SDK object is wrapped in an adapter before it is handed to the platform method, and each
 * platform object returned is wrapped before the caller sees it. Callbacks reach the SDK client
 * with the SDK web view from the constructor in place of this platform view. The find and
 * visual-state adapters are the exception: they are given this view.
 */
package com.uc.webview.export.internal.android;

import android.content.Context;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;

/**
 * The system web-view backend: the SDK's web view served by the platform WebView. Each client and
 * object of the SDK's API is wrapped in its adapter here, the SDK's web view standing in for this
 * one in every callback.
 */
public class WebViewAndroid extends android.webkit.WebView {
    /**
     * The SDK-level view that the adapters pass to client callbacks; it is fixed at construction.
     */
    private final com.uc.webview.export.WebView webView;

    public WebViewAndroid(Context context, com.uc.webview.export.WebView webView) {
        super(context);
        this.webView = webView;
    }

    public void setWebChromeClient(com.uc.webview.export.WebChromeClient client) {
        // A null client clears the platform's client instead of being wrapped.
        super.setWebChromeClient(client == null ? null : new WebChromeClientAdapter(webView, client));
    }

    public void setWebViewClient(final com.uc.webview.export.WebViewClient client) {
        // Only the HTTP auth and SSL error callbacks are forwarded; every other WebViewClient
        // method keeps the platform default. Both handlers are wrapped, so the SDK client answers
        // them through its own types.
        super.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onReceivedHttpAuthRequest(android.webkit.WebView view, HttpAuthHandler handler, String host, String realm) {
                client.onReceivedHttpAuthRequest(webView, new HttpAuthHandlerAdapter(handler), host, realm);
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView view, SslErrorHandler handler, SslError error) {
                client.onReceivedSslError(webView, new SslErrorHandlerAdapter(handler), error);
            }
        });
    }

    public void setDownloadListener(com.uc.webview.export.DownloadListener listener) {
        super.setDownloadListener(new DownloadListenerAdapter(listener));
    }

    public void setFindListener(com.uc.webview.export.WebView.FindListener listener) {
        super.setFindListener(new FindListenerAdapter(this, listener));
    }

    public void postVisualStateCallback(long requestId, com.uc.webview.export.WebView.VisualStateCallback callback) {
        super.postVisualStateCallback(requestId, new VisualStateCallbackAdapter(this, callback));
    }

    public void postWebMessage(com.uc.webview.export.WebMessage message, Uri targetOrigin) {
        super.postWebMessage(new WebMessageAdapter(message), targetOrigin);
    }

    public com.uc.webview.export.WebMessagePort[] createUCWebMessageChannel() {
        // The platform returns the two ports of one channel, and each is wrapped in order, so
        // index 0 and index 1 keep their places.
        android.webkit.WebMessagePort[] ports = createWebMessageChannel();
        return new com.uc.webview.export.WebMessagePort[] { new WebMessagePortAdapter(ports[0]), new WebMessagePortAdapter(ports[1]) };
    }

    public com.uc.webview.export.WebSettings getUCSettings() {
        // Each call builds a new adapter over the platform's settings object.
        return new WebSettingsAdapter(getSettings());
    }

    public com.uc.webview.export.WebBackForwardList copyUCBackForwardList() {
        // The platform copies the history, so the adapter holds a snapshot that later navigation
        // does not change.
        return new WebBackForwardListAdapter(copyBackForwardList());
    }
}
