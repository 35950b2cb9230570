// Stand-in for WindVane's WebChromeClient; the system client's behaviour is WindVane's default.
package android.taobao.windvane.webview;

import android.webkit.WebChromeClient;

public class g extends WebChromeClient {
}
