// Stand-in for the image loader's compat set-up: places the compat disk cache (d) in the app's
// cache dir, under phenix/.
package com.taobao.phenix.compat;

import android.content.Context;

import java.io.File;

public class f {

    private static volatile File sCacheDir;

    public static void a(Context context) {
        sCacheDir = new File(context.getCacheDir(), "phenix");
    }

    static File cacheDir() {
        return sCacheDir;
    }
}
