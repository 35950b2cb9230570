// Stand-in for WindVane's WebViewClient: by default a link loads in the web view.
package android.taobao.windvane.webview;

import android.content.Context;
import android.webkit.WebViewClient;

public class h extends WebViewClient {

    protected final Context mContext;

    public h(Context context) {
        mContext = context;
    }
}
