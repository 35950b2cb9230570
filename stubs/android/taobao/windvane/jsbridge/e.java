// Stand-in for WindVane's plugin base: a page's call reaches execute() with the plugin's context
// (the web view's, i.e. its activity) and web view set. A plugin that takes no action returns false.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.taobao.windvane.webview.a;

public abstract class e {

    protected Context mContext;
    protected a mWebView;

    public boolean execute(String action, String params, i callback) {
        return false;
    }
}
