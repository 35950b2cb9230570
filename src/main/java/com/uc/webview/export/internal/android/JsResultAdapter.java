package com.uc.webview.export.internal.android;

import android.webkit.JsResult;

/**
 * Forwards the client's answer to a JavaScript dialog to the wrapped platform result.
 */
final class JsResultAdapter implements com.uc.webview.export.JsResult {

    private JsResult result;

    /**
     * Both answers call the platform result without a null check, so it must be given.
     */
    JsResultAdapter(JsResult result) {
        this.result = result;
    }

    @Override
    public final void cancel() {
        this.result.cancel();
    }

    @Override
    public final void confirm() {
        this.result.confirm();
    }
}
