// Stand-in for the set-up of WindVane's built-in plugins: WVCamera, the one the app configures.
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.jsbridge.n;

public class c {

    public static void a() {
        n.a("WVCamera", WVCamera.class);
    }
}
