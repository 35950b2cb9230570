// Stand-in for the UC web-view SDK's WebHistoryItem: the history item that a backend fills in.
package com.uc.webview.export;

public abstract class WebHistoryItem {
    protected android.webkit.WebHistoryItem item;
}
