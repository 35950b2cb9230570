// Stand-in for WindVane's web view interface: what the plugin registry and its callbacks use.
package android.taobao.windvane.webview;

import android.content.Context;
import android.webkit.ValueCallback;

public interface a {

    Context getContext();

    void evaluateJavascript(String script, ValueCallback<String> resultCallback);
}
