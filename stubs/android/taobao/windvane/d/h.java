// Stand-in for a WindVane set-up call that takes a number; the system web view this stand-in runs
// on has nothing it sets.
package android.taobao.windvane.d;

public class h {

    public static void a(int value) {
    }
}
