// Stand-in for the UC web-view SDK's public WebView: its web view is served by the system backend
// (WebViewAndroid), which it hands out as the core view.
package com.uc.webview.export;

import android.content.Context;
import android.view.View;

import com.uc.webview.export.internal.android.WebViewAndroid;

public class WebView {
    private final WebViewAndroid mCoreView;

    public WebView(Context context) {
        mCoreView = new WebViewAndroid(context, this);
    }

    public View getCoreView() {
        return mCoreView;
    }

    /** Carries the web view that a client creates for a new window. */
    public class WebViewTransport {
        private WebView mWebView;

        public synchronized void setWebView(WebView webView) {
            mWebView = webView;
        }

        public synchronized WebView getWebView() {
            return mWebView;
        }
    }

    public interface FindListener {
        void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting);
    }

    public static abstract class VisualStateCallback {
        public abstract void onComplete(long requestId);
    }
}
