/*
 * Relays platform find-in-page results to an exported find listener, passing the match ordinal,
 * the match count and the done flag through unchanged.
 */
package com.uc.webview.export.internal.android;

import android.webkit.WebView;

final class FindListenerAdapter implements WebView.FindListener {

    final WebViewAndroid  webView;
    final com.uc.webview.export.WebView.FindListener listener;

    FindListenerAdapter(WebViewAndroid webViewAndroid,
            com.uc.webview.export.WebView.FindListener listener) {
        this.webView = webViewAndroid;
        this.listener = listener;
    }

    public final void onFindResultReceived(int activeMatchOrdinal, int numMatches,
            boolean isDoneCounting) {
        // There is no null check, so a null listener throws on the first result.
        this.listener.onFindResultReceived(activeMatchOrdinal, numMatches, isDoneCounting);
    }

}
