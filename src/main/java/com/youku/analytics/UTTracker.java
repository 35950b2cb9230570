/*
 * Starts the analytics globals and the hit filter, then sends custom and click hits through
 * HitFilter. Properties noted when an H5 page jumps to the next page wait in a shared static map,
 * guarded by its own lock, and are merged into the next hit that carries an args map, then
 * cleared.
 */
package com.youku.analytics;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.ut.device.UTDevice;
import com.ut.mini.UTAnalytics;
import com.youku.analytics.data.GlobalInfo;
import com.youku.analytics.utils.AnalyticsLog;
import com.youku.analytics.utils.HitFilter;
import com.youku.analytics.utils.Tools;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计入口：初始化UT，发送自定义埋点和点击埋点
 */
public class UTTracker {

    /**
     * UT的点击事件id
     */
    public static final int EVENT_ID_CONTROL = 2101;

    /**
     * H5跳转时下一个页面要带上的参数，随下一个埋点发出后清空
     */
    private static final Map<String, String> nextPageProperties = new HashMap<>();

    /**
     * 初始化：记下应用信息，开启调试日志，加载过滤配置
     */
    public static void initSdk(Application application, Context context, boolean isDebug, String appKey, String ttid, String pid) {
        // The given context wins over the application. It is set first because the utdid and
        // version lookups below read the app context.
        Tools.setAppContext(context != null ? context : application);
        AnalyticsLog.setEnabled(isDebug);
        GlobalInfo.appKey = appKey;
        GlobalInfo.ttid = ttid;
        GlobalInfo.utdid = UTDevice.getUtdid(Tools.getAppContext());
        GlobalInfo.appVersion = Tools.getAppVersionName();
        HitFilter.getInstance().loadConfig();
        AnalyticsLog.logDebug("initSdk appKey=" + appKey + ", ttid=" + ttid + ", pid=" + pid);
    }

    /**
     * 发送自定义埋点，经过HitFilter过滤
     */
    public static void sendCustomEvent(String pageName, int eventId, String arg1, String arg2, String arg3, Map<String, String> args) {
        // With null args the pending next-page properties are not merged and stay for a later hit.
        HitFilter.getInstance().sendCustomHit(pageName, eventId, arg1, arg2, arg3, withNextPageProperties(args));
    }

    /**
     * 发送点击埋点：spm放进参数，事件id为2101
     */
    public static void sendControlHit(String spm, String pageName, HashMap<String, String> args) {
        // A non-null args map is changed in place, so the caller's map gains the spm key.
        HashMap<String, String> params = args != null ? args : new HashMap<String, String>();
        if (!TextUtils.isEmpty(spm)) {
            params.put("spm", spm);
        }
        // The spm goes out twice: as arg1 and as the "spm" param.
        sendCustomEvent(pageName, EVENT_ID_CONTROL, spm, null, null, params);
    }

    /**
     * H5页面跳转到下一个页面时，记下跳转的url和H5页面
     */
    public static void updateNextPageFromH5(String url, String h5Page) {
        synchronized (nextPageProperties) {
            nextPageProperties.put("url", url);
            nextPageProperties.put("h5_page", h5Page);
        }
    }

    /**
     * Keys already in args win. For example, args {url:a} with pending {url:b, h5_page:p} gives
     * {url:a, h5_page:p}, and pending is then emptied. Null args returns null and leaves pending
     * untouched.
     */
    private static Map<String, String> withNextPageProperties(Map<String, String> args) {
        synchronized (nextPageProperties) {
            if (args != null && !nextPageProperties.isEmpty()) {
                for (Map.Entry<String, String> entry : nextPageProperties.entrySet()) {
                    if (!args.containsKey(entry.getKey())) {
                        args.put(entry.getKey(), entry.getValue());
                    }
                }
                // Cleared even when some pending keys were skipped because args already had them.
                nextPageProperties.clear();
            }
        }
        return args;
    }
}
