package com.youku.interaction;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.taobao.windvane.webview.WVWebView;
import android.webkit.WebView;

import com.youku.interaction.utils.WebViewUtils;

import org.robolectric.util.ReflectionHelpers;

/**
 * Plays a page in tests: Robolectric's web view runs no script, so the page's bridge call is made
 * here, through the object the page sees as window.__windvane__.
 */
public class WebPages {

    /** Lets the next WebViewUtils.initWindVane run the set-up again, as in a new process. */
    public static void freshWindVane() {
        // Resets the static flag that initWindVane checks, so its next call registers everything
        // again.
        ReflectionHelpers.setStaticField(WebViewUtils.class, "initialized", false);
    }

    /** The page's call; returns the script that answered it. */
    public static String call(WebView webView, String plugin, String action, String params) {
        // The bridge is the object registered under BRIDGE_NAME; cb1 is the callback id the answer
        // names.
        WVWebView.Bridge bridge = (WVWebView.Bridge) shadowOf(webView).getJavascriptInterface(WVWebView.BRIDGE_NAME);
        bridge.call(plugin, action, params, "cb1");
        // The answer is posted to the main looper, so it must be idled before the script is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }
}
