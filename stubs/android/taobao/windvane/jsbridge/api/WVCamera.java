// Stand-in for WindVane's camera plugin, told the upload service the app names. Taking a photo
// needs the device's camera, so it takes no action here and keeps no upload service.
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.jsbridge.e;

public class WVCamera extends e {

    public static void a(Class<?> uploadService) {
    }
}
