/*
 * Presents an exported web message as a platform WebMessage (API 23). It passes the data to the
 * superclass and also answers getData from the wrapped message.
 */
package com.uc.webview.export.internal.android;

import android.annotation.TargetApi;
import android.webkit.WebMessage;

@TargetApi(23)
public final class WebMessageAdapter extends WebMessage {

    private com.uc.webview.export.WebMessage source;

    public WebMessageAdapter(com.uc.webview.export.WebMessage msg) {
        super(msg.getData());
        this.source = msg;
    }

    public final String getData() {
        return this.source.getData();
    }

}
