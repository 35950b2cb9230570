// Stand-in for the UT analytics SDK's logger, as the obfuscated callers name it: writes errors to
// the device log.
package com.alibaba.analytics.a;

import android.util.Log;

public class l {

    public static void b(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
