/*
 * Wraps a platform HTTP auth handler by storing it in the inherited handler field.
 */
package com.uc.webview.export.internal.android;

import android.webkit.HttpAuthHandler;

final class HttpAuthHandlerAdapter extends com.uc.webview.export.HttpAuthHandler {

    HttpAuthHandlerAdapter(HttpAuthHandler auth) {
        this.handler = auth;
    }

}
