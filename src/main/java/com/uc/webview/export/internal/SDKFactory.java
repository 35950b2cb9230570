package com.uc.webview.export.internal;

import android.webkit.ValueCallback;

/**
 * The SDK's state: the type of the core that serves (1 the core, 2 the system web view), the
 * listener for set-up failures and the SDK flags.
 */
public class SDKFactory {
    public static ValueCallback setupExceptionCallback;
    public static volatile boolean flagActive;
    public static volatile boolean flagEverSet;
    public static volatile boolean sharedCoreLoaded;
    /**
     * It is 0 until invoke sets it. Volatile, so a type set on a set-up thread is seen by other
     * threads.
     */
    private static volatile int sCoreType;

    /**
     * 10021: the core type that serves from now on; 10025: the flags were reset, so the system web
     * view serves.
     */
    public static Object invoke(int code, Object... args) {
        if (code == 10021) {
            // args[0] must be an Integer, or this throws.
            sCoreType = (Integer) args[0];
        } else if (code == 10025) {
            sCoreType = 2;
        } else {
            throw new IllegalArgumentException("invoke " + code);
        }
        return null;
    }

    public static int getCoreType() {
        return sCoreType;
    }
}
