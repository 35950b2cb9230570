/*
 * Base platform chrome client that routes file-chooser requests to an exported chrome client,
 * reporting the stored exported web view instead of the platform one. The no-argument constructor
 * leaves both protected fields null, so they must be set before a file chooser is shown.
 */
package com.uc.webview.export.internal.android;

import android.content.Intent;
import android.webkit.ValueCallback;

import com.uc.webview.export.WebView;

public class FileChooserChromeClient extends android.webkit.WebChromeClient {

    protected WebView                             webView;
    protected com.uc.webview.export.WebChromeClient listener;

    /**
     * Instantiates a new file chooser chrome client.
     */
    public FileChooserChromeClient() {

    }

    /**
     * Exposes platform file-chooser parameters through the exported type; only createIntent is
     * overridden, delegating to the wrapped parameters.
     */
    private final class FileChooserParamsAdapter extends com.uc.webview.export.WebChromeClient.FileChooserParams {
        private android.webkit.WebChromeClient.FileChooserParams params;

        FileChooserParamsAdapter(android.webkit.WebChromeClient.FileChooserParams params) {
            super();
            this.params = params;
        }

        @Override
        public final Intent createIntent() {
            return params.createIntent();
        }
    }

    public boolean onShowFileChooser(android.webkit.WebView webView,
            ValueCallback<android.net.Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // A null parameter object stays null rather than being wrapped.
        FileChooserParamsAdapter adapter = fileChooserParams == null ? null
                : new FileChooserParamsAdapter(fileChooserParams);
        // The platform view argument is ignored; a listener that was never set throws
        // NullPointerException here.
        return this.listener.onShowFileChooser(this.webView, filePathCallback, adapter);
    }

}
