/*
 * Wraps a platform SSL error handler by storing it in the inherited handler field.
 */
package com.uc.webview.export.internal.android;

import android.webkit.SslErrorHandler;

final class SslErrorHandlerAdapter extends com.uc.webview.export.SslErrorHandler {

    SslErrorHandlerAdapter(SslErrorHandler sslerrhandler) {
        this.handler = sslerrhandler;
    }

}
