// Stand-in for the UC web-view SDK's SslErrorHandler: the SSL error handler that a backend fills in.
package com.uc.webview.export;

public abstract class SslErrorHandler {
    protected android.webkit.SslErrorHandler handler;
}
