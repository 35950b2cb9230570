/*
 * Bridges platform chrome-client callbacks to an exported chrome client. It substitutes the
 * exported web view for the platform view argument and wraps platform callbacks and results in
 * exported adapters. File-chooser handling comes from the parent class, which shares the webView
 * and listener fields set by the constructor. Window creation is the one callback with extra
 * logic: it hands the exported client a message carrying an exported transport, then copies the
 * chosen view back into the platform transport.
 */
package com.uc.webview.export.internal.android;

import android.os.Looper;
import android.os.Message;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.uc.webview.export.WebView;

final class WebChromeClientAdapter extends FileChooserChromeClient {

    /**
     * Lets the exported client answer a geolocation prompt; a null platform callback makes invoke
     * a no-op.
     */
    private final class GeolocationCallbackAdapter
            implements
                com.uc.webview.export.GeolocationPermissions.Callback {
        private GeolocationPermissions.Callback callback;

        /**
         * @param callback
         */
        public GeolocationCallbackAdapter(GeolocationPermissions.Callback callback) {
            this.callback = callback;
        }

        @Override
        public final void invoke(String origin, boolean allow, boolean retain) {
            if (this.callback != null)
                this.callback.invoke(origin, allow, retain);

        }
    }

    /**
     * Lets the exported client dismiss a custom view; a null platform callback makes the call a
     * no-op.
     */
    private final class CustomViewCallbackAdapter implements com.uc.webview.export.WebChromeClient.CustomViewCallback {

        private WebChromeClient.CustomViewCallback callback;

        public CustomViewCallbackAdapter(WebChromeClient.CustomViewCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void onCustomViewHidden() {
            if (this.callback != null)
                this.callback.onCustomViewHidden();
        }
    }

    /**
     * Fills the inherited protected fields, so the parent's file-chooser path also uses this web
     * view and client.
     */
    public WebChromeClientAdapter(WebView webview, com.uc.webview.export.WebChromeClient client) {
        this.webView = webview;
        this.listener = client;
    }

    public final void onProgressChanged(android.webkit.WebView webview, int newProgress) {
        // As in the other forwarding methods here, the platform view argument is dropped in favour
        // of the exported web view.
        listener.onProgressChanged(this.webView, newProgress);
    }

    public final void onReceivedTitle(android.webkit.WebView webview, java.lang.String title) {
        listener.onReceivedTitle(this.webView, title);
    }

    public final void onReceivedIcon(android.webkit.WebView webview, android.graphics.Bitmap icon) {
        listener.onReceivedIcon(this.webView, icon);
    }

    public final void onReceivedTouchIconUrl(android.webkit.WebView webview, java.lang.String url,
            boolean precomposed) {
        listener.onReceivedTouchIconUrl(this.webView, url, precomposed);
    }

    public final void onShowCustomView(android.view.View view, WebChromeClient.CustomViewCallback cb) {
        listener.onShowCustomView(view, new CustomViewCallbackAdapter(cb));
    }

    public final void onHideCustomView() {
        listener.onHideCustomView();
    }

    public final boolean onCreateWindow(android.webkit.WebView webview, boolean isDialog, boolean isUserGesture,
            android.os.Message msg) {
        // The platform passes its WebViewTransport in msg.obj; the cast fails with
        // ClassCastException if anything else is there.
        android.webkit.WebView.WebViewTransport transport = (android.webkit.WebView.WebViewTransport) msg.obj;
        WebView.WebViewTransport ucTransport = this.webView.new WebViewTransport();
        // The exported transport is bound to the exported web view, and its message targets a
        // CreateWindowHandler on the main looper, so sending it is handled on the main thread.
        Message windowMessage = Message.obtain(new CreateWindowHandler(this, Looper.getMainLooper()));
        windowMessage.obj = ucTransport;
        // The flag is 1 only while the exported client's onCreateWindow runs, and is reset to 0
        // right after.
        com.uc.webview.export.internal.interfaces.CreateWindowState.creatingWindow = 1;
        boolean handled = listener.onCreateWindow(this.webView, isDialog, isUserGesture, windowMessage);
        com.uc.webview.export.internal.interfaces.CreateWindowState.creatingWindow = 0;
        // Copies the client's choice back: a null exported view clears the platform transport,
        // otherwise the exported view's core view is cast to a platform WebView.
        if (ucTransport.getWebView() == null)
            transport.setWebView(null);
        else
            transport.setWebView((android.webkit.WebView) ucTransport.getWebView().getCoreView());
        // The platform message is sent only when a view was attached; the client's handled result
        // is returned either way.
        if (transport.getWebView() != null)
            msg.sendToTarget();
        return handled;
    }

    public final void onRequestFocus(android.webkit.WebView webview) {
        listener.onRequestFocus(this.webView);
    }

    public final void onCloseWindow(android.webkit.WebView view) {
        listener.onCloseWindow(this.webView);
    }

    public final boolean onJsAlert(android.webkit.WebView webview, java.lang.String url,
            java.lang.String message, android.webkit.JsResult result) {
        // Each JavaScript dialog gets a fresh result adapter, so the exported client can confirm
        // or cancel it.
        return listener.onJsAlert(this.webView, url, message, new JsResultAdapter(result));
    }

    public final boolean onJsConfirm(android.webkit.WebView webview, java.lang.String url,
            java.lang.String message, android.webkit.JsResult result) {
        return listener.onJsConfirm(this.webView, url, message, new JsResultAdapter(result));
    }

    public final boolean onJsPrompt(android.webkit.WebView webview, java.lang.String url,
            java.lang.String message, java.lang.String defaultValue,
            android.webkit.JsPromptResult result) {
        return listener.onJsPrompt(this.webView, url, message, defaultValue,
                new JsPromptResultAdapter(result));
    }

    public final boolean onJsBeforeUnload(android.webkit.WebView webview, java.lang.String url,
            java.lang.String message, android.webkit.JsResult result) {
        return listener.onJsBeforeUnload(this.webView, url, message, new JsResultAdapter(result));
    }

    public final void onGeolocationPermissionsShowPrompt(java.lang.String origin,
            android.webkit.GeolocationPermissions.Callback callback) {
        listener.onGeolocationPermissionsShowPrompt(origin, new GeolocationCallbackAdapter(callback));
    }

    public final void onGeolocationPermissionsHidePrompt() {
        listener.onGeolocationPermissionsHidePrompt();
    }

    public final boolean onConsoleMessage(android.webkit.ConsoleMessage consolemessage) {
        // The console message, video poster, loading view and visited-history calls pass through
        // without any wrapping.
        return listener.onConsoleMessage(consolemessage);
    }

    public final android.graphics.Bitmap getDefaultVideoPoster() {
        return listener.getDefaultVideoPoster();
    }

    public final android.view.View getVideoLoadingProgressView() {
        return listener.getVideoLoadingProgressView();
    }

    public final void getVisitedHistory(ValueCallback<String[]> valuecallback) {
        listener.getVisitedHistory(valuecallback);
    }
}
