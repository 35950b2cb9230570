// Stand-in for the WindVane web-container SDK's entry point: keeps the debug switch, the
// environment and the app's parameters in the global config (config.a); set-up needs a context.
package android.taobao.windvane;

import android.content.Context;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.a;
import android.taobao.windvane.config.d;

public class b_2 {

    public static void a(boolean debug) {
        a.a().debug = debug;
    }

    public static void a(EnvEnum env) {
        a.a().env = env;
    }

    public static void a(Context context, d params) {
        if (context == null) {
            throw new IllegalArgumentException("WindVane needs a context");
        }
        a.a().params = params;
    }
}
