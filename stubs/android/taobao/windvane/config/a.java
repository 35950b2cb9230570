// Stand-in for WindVane's global config: the app's parameters b_2 was given. h() is the app's name
// and i() its version, empty before set-up.
package android.taobao.windvane.config;

public class a {

    private static final a INSTANCE = new a();

    public d params;

    public static a a() {
        return INSTANCE;
    }

    public String h() {
        return params == null ? null : params.g;
    }

    public String i() {
        return params == null ? null : params.h;
    }
}
