// Stand-in for WindVane's service registry: holds the adapter the app hands in, and tells it of
// each call a page makes to a plugin.
package android.taobao.windvane.f;

import android.taobao.windvane.webview.a;

public class d {

    /** What the app's adapter is told. */
    public interface Adapter {
        void onJsCall(a webView, String method);
    }

    private static final d INSTANCE = new d();

    private Adapter adapter;

    public static d a() {
        return INSTANCE;
    }

    public void a(Adapter adapter) {
        this.adapter = adapter;
    }

    public void a(a webView, String method) {
        if (adapter != null) {
            adapter.onJsCall(webView, method);
        }
    }
}
