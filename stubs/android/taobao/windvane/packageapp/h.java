// Stand-in for WindVane's package-app set-up, handed the app's package-app config (c_2); with no
// package apps to serve (see e) it keeps nothing.
package android.taobao.windvane.packageapp;

public class h {

    public static void a(c_2 config) {
    }
}
