// Stand-in for the UC web-view SDK's WebSettings: the web-view settings that a backend fills in.
package com.uc.webview.export;

public abstract class WebSettings {
    protected android.webkit.WebSettings settings;
}
