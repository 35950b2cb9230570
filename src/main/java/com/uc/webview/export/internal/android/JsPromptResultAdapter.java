/*
 * Presents a platform JavaScript prompt result through the exported prompt-result interface,
 * forwarding cancel and both confirm variants straight to the wrapped result.
 */
package com.uc.webview.export.internal.android;

import android.webkit.JsPromptResult;

final class JsPromptResultAdapter implements com.uc.webview.export.JsPromptResult {

    private JsPromptResult result;

    JsPromptResultAdapter(JsPromptResult result) {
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

    @Override
    public final void confirm(String content) {
        // Passes the entered text back as the prompt's answer.
        this.result.confirm(content);
    }
}
