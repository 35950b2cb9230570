// Stand-in for mtop's device state: a() the device's id (Android's), b() the UT device id.
package mtopsdk.xstate.a;

import android.content.Context;
import android.provider.Settings;

import com.ut.device.UTDevice;

public class a {

    public static String a(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String b(Context context) {
        return UTDevice.getUtdid(context);
    }
}
