// Stand-in for WindVane's web view, on the system WebView. Its user agent is tagged
// " AliApp(<app name>/<version>)" once WindVane is set up. With the JS interface on, a page calls a
// plugin through window.__windvane__.call(plugin, action, params, callbackId); the call runs on the
// main thread through the plugin registry (jsbridge.n), which answers the page (jsbridge.i).
package android.taobao.windvane.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.jsbridge.n;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WVWebView extends WebView implements a {

    public static final String BRIDGE_NAME = "__windvane__";

    /** The URL the last web view was told to load, for crash reports. */
    public static volatile String lastUrl;

    public WVWebView(Context context) {
        super(context);
        tagUserAgent();
    }

    public WVWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tagUserAgent();
    }

    private void tagUserAgent() {
        String name = android.taobao.windvane.config.a.a().h();
        String version = android.taobao.windvane.config.a.a().i();
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(version)) {
            WebSettings settings = getSettings();
            settings.setUserAgentString(settings.getUserAgentString() + " AliApp(" + name + "/" + version + ")");
        }
    }

    public void supportJavascriptInterface(boolean support) {
        if (support) {
            addJavascriptInterface(new Bridge(this), BRIDGE_NAME);
        } else {
            removeJavascriptInterface(BRIDGE_NAME);
        }
    }

    public String getCurrentUrl() {
        return getUrl();
    }

    @Override
    public void loadUrl(String url) {
        lastUrl = url;
        super.loadUrl(url);
    }

    /** The object a page sees as window.__windvane__. */
    public static class Bridge {

        private final WVWebView webView;

        Bridge(WVWebView webView) {
            this.webView = webView;
        }

        @JavascriptInterface
        public void call(final String plugin, final String action, final String params, final String callbackId) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    n.a(webView, plugin, action, params, callbackId);
                }
            });
        }
    }
}
