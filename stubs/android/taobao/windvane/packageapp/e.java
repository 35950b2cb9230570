// Stand-in for WindVane's package-app (offline zip) manager. Package apps are downloaded from the
// maker's servers, so none is ever installed here and there is nothing to load.
package android.taobao.windvane.packageapp;

import android.content.Context;

public class e {

    private static final e INSTANCE = new e();

    public static e a() {
        return INSTANCE;
    }

    public void a(Context context, boolean enabled) {
    }
}
