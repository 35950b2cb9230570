// Stand-in for the WindVane web-container SDK's entry point: keeps the app's parameters in the
// global config (config.a); set-up needs a context. The debug switch and the environment change
// nothing here.
package android.taobao.windvane;

import android.content.Context;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.a;
import android.taobao.windvane.config.d;

public class b_2 {

    public static void a(boolean debug) {
    }

    public static void a(EnvEnum env) {
    }

    public static void a(Context context, d params) {
        if (context == null) {
            throw new IllegalArgumentException("WindVane needs a context");
        }
        a.a().params = params;
    }
}
