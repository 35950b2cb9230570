// Stand-in for WindVane's camera plugin: keeps the upload service the app names. Taking a photo
// needs the device's camera, so it takes no action here.
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.jsbridge.e;

public class WVCamera extends e {

    static Class<?> uploadService;

    public static void a(Class<?> uploadService) {
        WVCamera.uploadService = uploadService;
    }
}
