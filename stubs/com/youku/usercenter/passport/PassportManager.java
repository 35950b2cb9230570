// Stand-in for the video app's sign-in SDK; sign-in isn't rebuilt and nobody is signed in, so no
// page URL is one of its own.
package com.youku.usercenter.passport;

import android.webkit.WebView;

public class PassportManager {

    private static final PassportManager INSTANCE = new PassportManager();

    public static PassportManager getInstance() {
        return INSTANCE;
    }

    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return false;
    }
}
