// Stand-in for WindVane's web view on the UC kernel; the kernel isn't in this build, so it runs on
// the system WebView like WVWebView.
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.taobao.windvane.webview.WVWebView;

public class WVUCWebView extends WVWebView {

    public WVUCWebView(Context context) {
        super(context);
    }
}
