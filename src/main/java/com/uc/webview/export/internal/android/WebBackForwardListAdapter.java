/*
 * Wraps the platform back/forward history list in the exported list type. The overridden
 * createHistoryItem wraps each platform history entry it receives in an exported history item.
 */
package com.uc.webview.export.internal.android;

import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;

final class WebBackForwardListAdapter extends com.uc.webview.export.WebBackForwardList {

    WebBackForwardListAdapter(WebBackForwardList webbackforwardlist) {
        this.list = webbackforwardlist;
    }

    @Override
    protected final com.uc.webview.export.WebHistoryItem createHistoryItem(android.webkit.WebHistoryItem webhistoryitem) {
        return new HistoryItemAdapter(webhistoryitem);
    }

    /**
     * Stores a platform entry in the inherited item field.
     */
    private final class HistoryItemAdapter extends com.uc.webview.export.WebHistoryItem {
        HistoryItemAdapter(WebHistoryItem webhistoryitem) {
            this.item = webhistoryitem;
        }
    }
}
