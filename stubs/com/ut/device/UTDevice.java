// Stand-in for the UT device-id SDK: one random id per install, kept in the app's preferences.
package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UTDevice {

    public static synchronized String getUtdid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ut_device", Context.MODE_PRIVATE);
        String utdid = prefs.getString("utdid", null);
        if (utdid == null) {
            utdid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("utdid", utdid).commit();
        }
        return utdid;
    }
}
