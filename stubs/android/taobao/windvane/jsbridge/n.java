// Stand-in for WindVane's plugin registry: a(name, class) registers a plugin; a(webView, ...) runs a
// page's call on a new instance of the plugin registered under that name. A call no plugin takes,
// or one that fails, is answered with a failure naming it.
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.a;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class n {

    private static final Map<String, Class<? extends e>> plugins = new HashMap<>();

    public static synchronized void a(String name, Class<? extends e> plugin) {
        plugins.put(name, plugin);
    }

    public static void a(a webView, String name, String action, String params, String callbackId) {
        Class<? extends e> plugin;
        synchronized (n.class) {
            plugin = plugins.get(name);
        }
        android.taobao.windvane.f.d.a().a(webView, name + "." + action);
        i callback = new i(webView, callbackId);
        try {
            if (plugin != null) {
                e instance = plugin.getDeclaredConstructor().newInstance();
                instance.mContext = webView.getContext();
                instance.mWebView = webView;
                if (instance.execute(action, params, callback)) {
                    return;
                }
            }
        } catch (Exception ex) {
            Log.e("WVJsBridge", name + "." + action + " failed", ex);
        }
        o result = new o();
        result.a("msg", "no handler for " + name + "." + action);
        callback.answer("onFailure", result);
    }
}
