// Stand-in for the UC web-view SDK's JsPromptResult: the answer to a JavaScript prompt.
package com.uc.webview.export;

public interface JsPromptResult extends JsResult {
    void confirm(String result);
}
