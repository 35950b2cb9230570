package com.uc.webview.export.internal.android;

import android.os.Handler;
import android.os.Looper;

/**
 * Target of the message a client gets in onCreateWindow. The adapter hands the client's new web
 * view on itself when the client returns, so the message, once the client sends it, needs nothing
 * more.
 */
final class CreateWindowHandler extends Handler {
    final WebChromeClientAdapter adapter;

    CreateWindowHandler(WebChromeClientAdapter adapter, Looper looper) {
        // The message is handled on this looper's thread, whichever thread sends it.
        super(looper);
        this.adapter = adapter;
    }
}
