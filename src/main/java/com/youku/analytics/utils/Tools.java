/*
 * Gathers static helpers built around an application Context stored by setAppContext: permission
 * checks, app version and debuggable lookups, UTDID retrieval and a package whitelist.
 * getAppVersionName dereferences the stored context without a null check, so setAppContext must
 * run first, while isDebuggable returns false until then. A private broadcast receiver reports
 * mobile and Wi-Fi connectivity to the debug log only, after confirming the network-state
 * permission.
 */
package com.youku.analytics.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ut.device.UTDevice;

import java.util.ArrayList;
import java.util.List;

public class Tools {

    /**
     * Always the application context, so holding it statically does not keep an Activity alive.
     */
    private static Context appContext;
    /**
     * Filled lazily on the first isWhitelistedPackage call with a non-null context.
     */
    private static List<String> permittedPackages = new ArrayList<>(1);

    /**
     * 初始化
     */
    public static void setAppContext(Context ctx) {
        // ctx must be non-null; calling again replaces the stored context.
        appContext = ctx.getApplicationContext();
    }

    /**
     * 获取Application对象
     *
     * @return 返回context
     */
    public static Context getAppContext() {
        if (null != appContext) {
            return appContext;
        } else {
            AnalyticsLog.logError("getContext返回结果为空");
            return null;
        }
    }

    /**
     * 检测是否有权限
     */
    public static boolean checkPermission(Context context, String permission) {
        // Returns false both when the permission is denied and when the check itself throws any
        // Exception or Error, so callers can tell the two apart only from the error log.
        boolean result = false;
        try {
            int perm = context.checkCallingOrSelfPermission(permission);
            result = (perm == PackageManager.PERMISSION_GRANTED);
            if (!result) {
                AnalyticsLog.logError("no permission");
            }
        } catch (Exception e) {
            AnalyticsLog.logError("checkPermission exception");
        } catch (Error e) {
            AnalyticsLog.logError("checkPermission error");
        }
        return result;
    }

    /**
     * 获取UTDID
     *
     * @return UTDID
     */
    static String getUtdid(Context context) {
        return UTDevice.getUtdid(context);
    }

    /**
     * 获取app版本号
     *
     * @return App version
     */
    public static String getAppVersionName() {
        // Falls back to "" when the package is not found; versionName itself may be null if the
        // manifest sets none.
        String appVersion = "";
        PackageManager pm = appContext.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(appContext.getPackageName(),
                    0);
            appVersion = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    private static class ConnectionChangeReceiver extends BroadcastReceiver {

        private boolean registered = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Without ACCESS_NETWORK_STATE the connectivity queries would fail, so the
                // receiver returns early.
                if (!checkPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
                    return;
                }
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                if (connectivityManager == null) {
                    AnalyticsLog.logError("connectivityManager对象为空");
                    return;
                }

                NetworkInfo mobNetInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                NetworkInfo wifiNetInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if (mobNetInfo != null) {
                    AnalyticsLog.logDebug("运营商网络mobNetInfo.isConnected():"
                            + mobNetInfo.isConnected());
                }

                if (wifiNetInfo != null) {
                    AnalyticsLog.logDebug("wifi网络wifiNetInfo.isConnected():"
                            + wifiNetInfo.isConnected());
                }

                // "No connection" is logged only when both infos exist and both are disconnected;
                // e.g. a device with no mobile network type (mobNetInfo null) and Wi-Fi down
                // matches neither branch and logs nothing.
                if ((mobNetInfo != null && !mobNetInfo.isConnected())
                        && (wifiNetInfo != null && !wifiNetInfo.isConnected())) {
                    // 当前网络不可用
                    AnalyticsLog.logDebug("网络无连接");
                } else if ((mobNetInfo != null && mobNetInfo.isConnected())
                        || (wifiNetInfo != null && wifiNetInfo.isConnected())) {
                    // 网络可用
                    AnalyticsLog.logDebug("网络可用时，获取地理位置信息");
                }

            } catch (Exception e) {
                AnalyticsLog.logError("ConnectionChangeReceiver.onReceive exception");
            } catch (Error e) {
                AnalyticsLog.logError("ConnectionChangeReceiver.onReceive error");
            }
        }

    }

    /**
     * 是否采用debug模式
     * true:debug模式, false:非debug模式
     */
    public static boolean isDebuggable() {
        Context context = appContext;
        if (context == null) {
            return false;
        }
        // FLAG_DEBUGGABLE follows android:debuggable, so this is true for debug builds of the host
        // app.
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    /**
     * 是否在采集白名单中
     */
    public static boolean isWhitelistedPackage(Context context){
        if (context == null){
            return false;
        }

        // The list is seeded only while empty, so the two package names are added once; matching
        // is an exact comparison with the context's package name.
        if (permittedPackages.isEmpty()){
            permittedPackages.add("com.youku.phone");
            permittedPackages.add("com.huawei.hwvplayer.youku");
        }
        return permittedPackages.contains(context.getPackageName());
    }


}
