/*
 * Static helpers that read the active network from ConnectivityManager and sort it into a coarse
 * Type. getNetworkInfo returns the active NetworkInfo, or null when there is none, the service is
 * missing, or the lookup throws. getNetworkType calls it and maps Wi-Fi to WIFI and the listed
 * mobile subtypes to 2G, 3G or 4G. Other mobile subtypes map to MOBILE, and everything else to
 * UNKNOWN.
 */
package com.youku.shortvideo.base.network.networkmonitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class Network {
    public static NetworkInfo getNetworkInfo(Context context) {
        NetworkInfo mCurrentNetwork = null;
        // Exceptions, such as a SecurityException when the app lacks the network-state permission,
        // are printed and turn into a null result.
        try {
            final ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mConnectivityManager != null) {
                mCurrentNetwork = mConnectivityManager.getActiveNetworkInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCurrentNetwork;
    }

    public static enum Type {
        /**
         * 未知网络
         */
        UNKNOWN,
        /**
         * wifi
         */
        WIFI,
        /**
         * other mobile network
         */
        MOBILE,
        /**
         * 2g
         */
        MOBILE2G,
        /**
         * 3g
         */
        MOBILE3G,
        /**
         * 4g
         */
        MOBILE4G
    }

    public static Type getNetworkType(Context context) {
        // Stays UNKNOWN when there is no network and for types other than mobile and Wi-Fi, such
        // as Ethernet.
        Type mobileType = Type.UNKNOWN;
        final NetworkInfo info = getNetworkInfo(context);
        if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Example: a mobile network with subtype NETWORK_TYPE_HSDPA falls into the 3G group,
            // while subtypes not listed here, such as HSPA or HSUPA, go to the default MOBILE.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    mobileType = Type.MOBILE2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    mobileType = Type.MOBILE3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    mobileType = Type.MOBILE4G;
                    break;
                default:
                    mobileType = Type.MOBILE;
            }
        } else if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            mobileType = Type.WIFI;
        }
        return mobileType;
    }
}
