// Stand-in for the UC web-view SDK's JsResult: the answer to a JavaScript dialog.
package com.uc.webview.export;

public interface JsResult {
    void cancel();

    void confirm();
}
