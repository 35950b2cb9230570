// Stand-in for the set-up of WindVane's extra plugins; they talk to the maker's servers, so none
// is registered here.
package android.taobao.windvane.extra.jsbridge;

public class b {

    public static void a() {
    }
}
