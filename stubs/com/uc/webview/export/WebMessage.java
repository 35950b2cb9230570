// Stand-in for the UC web-view SDK's WebMessage: a message with its data.
package com.uc.webview.export;

public class WebMessage {
    private final String mData;

    public WebMessage(String data) {
        mData = data;
    }

    public String getData() {
        return mData;
    }
}
