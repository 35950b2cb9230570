// Stand-in for WindVane's crash listener: a crash report gets the URL the last web view loaded.
package com.taobao.b.a.a;

import android.taobao.windvane.webview.WVWebView;

import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;

import java.util.HashMap;
import java.util.Map;

public class a implements IUTCrashCaughtListener {

    @Override
    public Map<String, Object> onCrashCaught(Thread thread, Throwable throwable) {
        Map<String, Object> info = new HashMap<>();
        info.put("wv_lastUrl", WVWebView.lastUrl);
        return info;
    }
}
