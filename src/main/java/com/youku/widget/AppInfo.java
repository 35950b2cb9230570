/*
 * Keeps process-wide app state in static fields once init receives the Application. The getters
 * for the debuggable flag, version name and code, TTID, app key, the YOUKU_APP_PKG_NAME package's
 * uid and its picture-in-picture app-op compute their values lazily and cache them in memory.
 * Privacy, designate-mode and login flags live in MMKV, so init and MMKV setup must both come
 * first. It also compares APK signers with another package and rate-limits repeated open and close
 * actions.
 */
package com.youku.widget;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.youku.phone.config.AppConfig;
import com.youku.widget.utils.MmkvUtils;

/**
 * 应用信息，包含提供Application实例，计算条件判断。
 */
@SuppressWarnings({"WeakerAccess"})
public final class AppInfo {
    public static final String YOUKU_APP_PKG_NAME = "com.youku.phone";                  // 优酷主 App.
    public static final String YOUKU_APP_LAUNCH_CLS_NAME = "com.youku.phone.ActivityWelcome";   // 优酷主 App Launch Activity.
    public static final String YOUKU_APP_DETAIL_PAGE_CLS_NAME = "com.youku.ui.activity.DetailActivity";
    public static final String YOUKU_APP_NAV_ACTIVITY_CLS_NAME = "com.youku.YoukuNavActivity";
    public static final String YOUKU_APP_DOWNLOADS_ACTIVITY_CLS_NAME = "com.youku.flutterbiz.MyDownloadPageActivity";

    public static final String WIDGET_APP_PKG_NAME = "com.youku.widget.vivo";

    // Changed only through setDebugOverride and ORed with the manifest flag in isDebugMode, so it
    // can switch debug on for a release build but never off for a debuggable one.
    private static boolean debugOverride;

    // Both fields hold the same Application and are set only by init, which AppInitializer calls
    // before MMKV setup.
    private static Context appContext;
    private static Application application;

    static void init(Application application) {
        appContext = application;
        AppInfo.application = application;
    }

    public static Context getContext() {
        return appContext;
    }

    public static boolean isDebugMode() {
        return isDebuggable() || debugOverride;
    }

    // Returns the value just stored, not the combined isDebugMode result.
    public static boolean setDebugOverride(boolean debug) {
        debugOverride = debug;
        return debugOverride;
    }

    // Null means not yet computed; it stays null while appContext or its ApplicationInfo is
    // missing.
    private static Boolean debuggable;
    
    public static boolean isDebuggable() {
        if (debuggable == null) {
            // Before init the answer is true and nothing is cached, so a call after init reads the
            // real flag.
            if (appContext == null)
                return true;
            ApplicationInfo applicationInfo = appContext.getApplicationInfo();
            if (applicationInfo == null)
                return true;
            // FLAG_DEBUGGABLE reflects android:debuggable in the manifest.
            debuggable = ((applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        return debuggable;
    }

    public static String getStringResource(String key) {
        if (appContext != null) {
            // getIdentifier returns 0 when no string resource has that name, which id > 0 treats
            // as absent; the method also returns "" before init.
            int id = appContext.getResources().getIdentifier(key, "string", appContext.getPackageName());
            if (id > 0)
                return appContext.getString(id);
        }
        return "";
    }

    private static String ttid;

    /**
     * 获取 TTID，按版本号缓存。
     *
     * @return TTID
     */
    public static String getTtid() {
        // Lookup order is the in-memory cache, then MMKV under "ttid_" plus the version name, then
        // the string resource named ttid, then AppConfig.getBuildId(). For version 9.1.0 the key
        // is ttid_9.1.0, so after an upgrade the old entry is not read and the value is worked out
        // again.
        if (TextUtils.isEmpty(ttid)) {
            final String keyPref = "ttid_";

            String key = keyPref + getVersionName();
            String value = MmkvUtils.getStringOrDefault("com.youku.widget.AppInfo", key, "");
            if (TextUtils.isEmpty(value)) {
                value = getStringResource("ttid");      // 从资源文件 “strings.xml”获取
                if (TextUtils.isEmpty(value))
                    value = AppConfig.getBuildId();
                // The chosen value is stored even when empty, and an empty value counts as missing
                // on the next lookup.
                MmkvUtils.putString("com.youku.widget.AppInfo", key, value);
            }
            ttid = value;
        }
        return ttid;
    }

    private static String versionName;

    public static String getVersionName() {
        if (TextUtils.isEmpty(versionName)) {
            // "1.0" is kept before init or when the package lookup throws.
            String value = "1.0";
            if (appContext != null) {
                PackageManager pm = appContext.getPackageManager();
                try {
                    // A null versionName from the package info is cached, so isEmpty re-queries it
                    // next time.
                    PackageInfo packageInfo = pm.getPackageInfo(appContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                    if (packageInfo != null)
                        value = packageInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e("AppInfo", "getVersionName: " + e.getMessage(), e);
                }
            }
            versionName = value;
        }
        return versionName;
    }

    private static Integer versionCode;

    public static int getVersionCode() {
        // Unlike versionName, a failed lookup leaves versionCode null, so each call tries again,
        // and 1 is returned until a lookup succeeds.
        if (versionCode == null) {
            if (appContext != null) {
                PackageManager packageManager = appContext.getPackageManager();
                try {
                    PackageInfo info = packageManager.getPackageInfo(appContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                    if (info != null)
                        versionCode = info.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e("AppInfo", "getVersionCode: " + e.getMessage(), e);
                }
            }
        }
        return versionCode == null ? 1 : versionCode;
    }

    private static String appKey;

    /**
     * 格式: ttid@channel_android_versionName
     *
     * @return AppKey
     */
    public static String getAppKey() {
        if (TextUtils.isEmpty(appKey)) {
            appKey = getTtid() + "@" + AppConfig.getChannelName().toLowerCase() + "_android_" + getVersionName();
        }
        return appKey;
    }

    //#########################################################################
    //#                                                                       #
    //#                        签名校验与状态存储                               #
    //#                                                                       #
    //#########################################################################

    public static Signature[] getSignatures(Context context, String pkgName) {
        Signature[] ret = null;
        PackageInfo info = null;
        try {
            // Any exception from the lookup, such as NameNotFoundException for a package that is
            // not installed, is logged and leaves info null.
            info = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNING_CERTIFICATES);
        } catch (Exception e) {
            Log.e("AppInfo", "getSigners: " + e.getMessage(), e);
        }
        SigningInfo signingInfo = (info == null ? null : info.signingInfo);
        if (signingInfo != null) {
            // Only the current APK content signers are returned; the signing history is not read.
            ret = signingInfo.getApkContentsSigners();
        }
        return ret;
    }

    // Arrays match only element by element at equal indices, so the same certificates in a
    // different order compare unequal. Empty arrays are rejected, so two packages with no signers
    // never count as a match.
    private static boolean compareSignatures(Signature[] sig1, Signature[] sig2) {
        // 两个都不为空，且长度相同。
        if (sig1 == null || sig2 == null) {
            Log.w("AppInfo", "compareSigners: sig1 " + (sig1 == null ? -1 : sig1.length) + "; sig2 " + ((sig2 == null ? -1 : sig2.length)));
            return false;
        }
        if (sig1.length != sig2.length || sig1.length == 0) {
            Log.w("AppInfo", "compareSigners: len1 " + sig1.length + "; len2 " + sig2.length);
            return false;
        }
        for (int i = 0; i < sig1.length; i++) {
            Signature s1 = sig1[i];
            Signature s2 = sig2[i];
            if (s1 == null || s2 == null) {
                Log.w("AppInfo", "compareSigners: sig1[" + i + "] " + (s1 == null) + "; sig2[" + i + "] " + (s2 == null));
                return false;
            }
            // Signature.equals compares the encoded certificate bytes.
            if (!s1.equals(s2)) {
                Log.w("AppInfo", "compareSigners: diff at " + i);
                return false;
            }
        }
        Log.i("AppInfo", "compareSigners: true");
        return true;
    }

    /**
     * 判断相同签名
     * @param context 上下文
     * @param pkgName2 被比较的应用包名
     * @return 签名相同返回 true。
     */
    public static boolean isSameSigner(Context context, String pkgName2) {
        // sig1 comes from the other package and sig2 from this app; a null from either lookup
        // makes the result false.
        Signature[] sig1 = getSignatures(context, pkgName2);
        Signature[] sig2 = getSignatures(context, context.getPackageName());
        boolean same = compareSignatures(sig1, sig2);
        if (!same) {
            Log.e("AppInfo", "sameSigner: pkgName=" + pkgName2);
            return false;
        }
        Log.i("AppInfo", "sameSigner: " + pkgName2);
        return true;
    }

    /*
     * 隐私保护相关状态。
     */
    public static void setNoPrivacy(boolean noPrivacy) {
        // All of these flags share one MMKV store id with the TTID cache.
        MmkvUtils.putBoolean("com.youku.widget.AppInfo", "no_privacy", noPrivacy);
    }

    // def is returned while no value has been written.
    public static boolean isNoPrivacy(boolean def) {
        return MmkvUtils.getBoolean("com.youku.widget.AppInfo", "no_privacy", def);
    }

    public static void setDesignateMode(int designateMode) {
        MmkvUtils.putInt("com.youku.widget.AppInfo", "designate_mode", designateMode);
    }

    // def is returned while no mode has been stored.
    public static int getDesignateMode(int def) {
        return MmkvUtils.getInt("com.youku.widget.AppInfo", "designate_mode", def);
    }

    public static void setLoggedIn(boolean isLogin) {
        MmkvUtils.putBoolean("com.youku.widget.AppInfo", "login", isLogin);
    }

    // Reads false until setLoggedIn has stored a value.
    public static boolean isLoggedIn() {
        return MmkvUtils.getBoolean("com.youku.widget.AppInfo", "login", false);
    }

    //#########################################################################
    //#                                                                       #
    //#                        优酷 App 的画中画权限                            #
    //#                                                                       #
    //#########################################################################

    private static Integer youkuUid;

    // If the package is not installed the lookup throws, nothing is cached, and 0 is returned, so
    // the next call tries again.
    public static int getYoukuUid() {
        if (youkuUid == null) {
            PackageManager pm = appContext.getPackageManager();
            try {
                ApplicationInfo info = pm.getApplicationInfo(YOUKU_APP_PKG_NAME, PackageManager.GET_META_DATA);
                youkuUid = info.uid;
            } catch (Exception e) {
                Log.e("AppInfo", "getYoukuUid: " + e.getMessage(), e);
            }
        }
        return youkuUid == null ? 0 : youkuUid;
    }

    private static Boolean pipPermission;

    public static boolean hasPipPermission() {
        if (pipPermission == null) {
            AppOpsManager appOpsManager = (AppOpsManager) appContext.getSystemService(Context.APP_OPS_SERVICE);
            int uid = getYoukuUid();
            Log.i("AppInfo", "youkuHasPipPerm: uid=" + uid);
            // The result is cached only after a uid above 0 was found; while the package is absent
            // this returns false uncached, so a later install is picked up.
            if (uid > 0) {
                // 这里 “android:picture_in_picture” 因无法直接引用，使用字符串。
                int op = appOpsManager.checkOpNoThrow("android:picture_in_picture", uid, YOUKU_APP_PKG_NAME);
                // Only MODE_ALLOWED counts; MODE_IGNORED, MODE_ERRORED and MODE_DEFAULT all read
                // as no permission. Once cached, the answer is not refreshed when the setting
                // changes.
                pipPermission = (op == AppOpsManager.MODE_ALLOWED);
                Log.i("AppInfo", "youkuHasPipPerm: op=" + op + "; hasPerm=" + pipPermission);
            }
        }
        return pipPermission == null ? false : pipPermission;
    }

    public static boolean isMainProcess() {
        // A secondary process such as "package:remote" does not match, and neither does the empty
        // result when no entry has this pid.
        return getContext().getPackageName().equals(getProcessName());
    }

    public static String getProcessName() {
        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = android.os.Process.myPid();
        String ret = "";
        // Looks for the running process whose pid equals the caller's and keeps "" when none
        // matches.
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid)
                ret = info.processName;
        }
        return ret;
    }

    //#########################################################################
    //#                                                                       #
    //#                  防止连续、重复打开，关闭动作                  #
    //#                                                                       #
    //#########################################################################
    private static long lastCheckTime;

    /**
     * 不过于频繁开、关.
     *
     * @param update true 更新检查时间，用于阻断直接开关过快。
     * @return true 未超过间隔，false 已超过时间间隔。
     */
    public static boolean isThrottled(boolean update) {
        // uptimeMillis is not affected by wall-clock changes, so resetting the time cannot open or
        // close the window.
        long current = SystemClock.uptimeMillis();
        // With lastCheckTime 10000, a call at 12000 is throttled, while one at 13000 passes and,
        // with update true, moves the window to 13000. Throttled calls and calls with update false
        // never extend it.
        if (current - lastCheckTime < 3000) {
            return true;
        }

        if (update)
            lastCheckTime = current;
        return false;
    }
}
