// Stand-in for WindVane's develop-tool set-up; the tools themselves are plugins registered by the
// app (WVDevelopTool), so there is nothing more to set up here.
package android.taobao.windvane.a;

public class a {

    public static void a() {
    }
}
