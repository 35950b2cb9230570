// Stand-in for WindVane's app parameters: b, c the device's ids, e the app key, g the app's name,
// h its version, i the app's security keys.
package android.taobao.windvane.config;

public class d {
    public String b;
    public String c;
    public String e;
    public String g;
    public String h;
    public String[] i;
}
