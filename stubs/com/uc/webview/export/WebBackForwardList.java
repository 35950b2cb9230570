// Stand-in for the UC web-view SDK's WebBackForwardList: the back/forward list that a backend fills
// in, with the history items it wraps.
package com.uc.webview.export;

public abstract class WebBackForwardList {
    protected android.webkit.WebBackForwardList list;

    protected abstract WebHistoryItem createHistoryItem(android.webkit.WebHistoryItem item);
}
