/*
 * Wraps a platform message port (API 23) in the exported port type, keeping it in a
 * package-visible field.
 */
package com.uc.webview.export.internal.android;

import android.annotation.TargetApi;
import android.webkit.WebMessagePort;

@TargetApi(23)
public final class WebMessagePortAdapter extends com.uc.webview.export.WebMessagePort {

    WebMessagePort port;

    WebMessagePortAdapter(WebMessagePort port) {
        this.port = port;
    }

}
