// Stand-in for the UC web-view SDK's ExtensionHelper: the global options and params the app sets for
// the SDK, and the set-up of the core's extensions, of which the stand-in core has none.
package com.uc.webview.export.extension;

import com.uc.webview.export.internal.setup.UCSetupTask;

import java.util.concurrent.ConcurrentHashMap;

public class ExtensionHelper {
    private static final ConcurrentHashMap<String, Object> sGlobalOptions = new ConcurrentHashMap<String, Object>();
    private static final ConcurrentHashMap<String, String> sParams = new ConcurrentHashMap<String, String>();

    public static void setGlobalOption(String key, Object value) {
        if (value == null) sGlobalOptions.remove(key); else sGlobalOptions.put(key, value);
    }

    public static Object getGlobalOption(String key) {
        return sGlobalOptions.get(key);
    }

    public static void setParam(String key, String value) {
        if (value == null) sParams.remove(key); else sParams.put(key, value);
    }

    public static String getParam(String key) {
        return sParams.get(key);
    }

    /** The stand-in core brings no extensions, so their set-up has nothing to do. */
    public static UCSetupTask createSetupTask() {
        return new UCSetupTask() {
            @Override
            public void run() {
            }
        };
    }
}
