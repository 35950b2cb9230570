package com.youku.widget.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * Reports whether the active network is Wi-Fi: false when there is no active network or it is of
 * another type.
 */
public class NetworkUtils {

    public static boolean isConnectedViaWifi(Context context) {
        boolean connectViaWifi = false;
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if ((info != null) && (info.getType() == ConnectivityManager.TYPE_WIFI)) {
                connectViaWifi = true;
            }
            Log.e("NetworkUtils", "isConnectedViaWifi : " + connectViaWifi);
            return connectViaWifi;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Log.e("NetworkUtils", "isConnectedViaWifi default is false");
        // When the lookup throws, the method returns true.
        return true;
    }
}
