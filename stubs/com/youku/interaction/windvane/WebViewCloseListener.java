// Stand-in for the video app web SDK's listener told when its web view is closed.
package com.youku.interaction.windvane;

import android.taobao.windvane.webview.a;

public interface WebViewCloseListener {

    a getWebView();

    void onWebViewClosed();
}
