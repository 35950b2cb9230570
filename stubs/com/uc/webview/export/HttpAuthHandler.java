// Stand-in for the UC web-view SDK's HttpAuthHandler: the HTTP auth handler that a backend fills in.
package com.uc.webview.export;

public abstract class HttpAuthHandler {
    protected android.webkit.HttpAuthHandler handler;
}
