/*
 * Reads the running app's version name from the package manager. getVersionNameOrDefault asks
 * through the application and falls back to "1" when the lookup throws. getVersionName asks
 * through AppContext.getContext() and returns null on failure, so its callers must handle null.
 */
package com.youku.shortvideo.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.youku.shortvideo.base.AppContext;

public class AppVersionUtils {


    public static String getVersionNameOrDefault() {
        String versionName;
        try {
            versionName = AppContext.getApplication().getPackageManager().
                    getPackageInfo(AppContext.getApplication().getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "1";
        }
        return versionName;
    }

    public static String getVersionName() {
        Context context = AppContext.getContext();
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
        }

        // Reached only when the lookup threw; the exception is dropped without logging.
        return null;
    }

}
