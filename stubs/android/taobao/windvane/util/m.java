// Stand-in for WindVane's URL helper: f() tells whether a URL is a web (http or https) one.
package android.taobao.windvane.util;

import android.net.Uri;

public class m {

    public static boolean f(String url) {
        String scheme = url == null ? null : Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
