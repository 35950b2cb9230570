// Stand-in for the video app web SDK's log plugin: register() makes it reachable as "JSLogBridge";
// any action writes the page's message to the device log.
package com.youku.interaction.interfaces;

import android.taobao.windvane.jsbridge.e;
import android.taobao.windvane.jsbridge.i;
import android.taobao.windvane.jsbridge.n;
import android.util.Log;

public class JSLogBridge extends e {

    public static void register() {
        n.a("JSLogBridge", JSLogBridge.class);
    }

    @Override
    public boolean execute(String action, String params, i callback) {
        Log.i("JSLogBridge", action + ": " + params);
        callback.b();
        return true;
    }
}
