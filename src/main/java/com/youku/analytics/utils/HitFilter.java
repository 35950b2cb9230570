/*
 * Sends UT custom hits after removing the parameters named in per-event ignore lists. loadConfig
 * registers an f callback through h.a() for namespace youku_analytics_vv_config, and each
 * onConfigUpdate rebuilds the lists for events 12002, 12003, 12008 and 12009 from comma-separated
 * strings. sendCustomHit drops hits whose playtrigger is -1, strips the event's listed keys from
 * the caller's map and sends the rest through the default UT tracker. Until the first update the
 * lists are empty and nothing is stripped.
 */
package com.youku.analytics.utils;

import android.text.TextUtils;

import com.taobao.orange.f;
import com.taobao.orange.h;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;
import com.youku.nobelsdk.util.NobelUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 数据过滤
 *
 */
public class HitFilter {

    /**
     * 12002事件过滤参数
     */
    private List<String> ignore12002List = new CopyOnWriteArrayList<>();
    /**
     * 12003事件过滤参数
     */
    private List<String> ignore12003List = new CopyOnWriteArrayList<>();

    /**
     * 12008事件过滤参数
     */
    private List<String> ignore12008List = new CopyOnWriteArrayList<>();

    /**
     * 12009事件过滤参数
     */
    private List<String> ignore12009List = new CopyOnWriteArrayList<>();

    /**
     * Holds exact, case-sensitive page names; the constructor adds only "ActivityWelcome" and
     * nothing else writes the set.
     */
    private Set<String> welcomePages = new HashSet<>();

    /**
     * 单例模式的实现
     *
     * @return 返回此类对象
     */
    public static final HitFilter getInstance() {
        // The holder class is initialised on the first call, and JVM class initialisation
        // guarantees a single instance even when threads race.
        return SingletonHolder.INSTANCE;
    }

    /**
     * 单例模式的实现
     */
    private static class SingletonHolder {
        /**
         * 创建类对象
         */
        private static final HitFilter INSTANCE = new HitFilter();
    }


    /**
     * Until this is called the ignore lists stay empty and no parameters are stripped;
     * registration failures are printed and swallowed.
     */
    public void loadConfig() {
        try {
            // 注册配置监听，接收配置变化
            h.a().a(new String[]{"youku_analytics_vv_config"}, new f() {
                @Override
                public void onConfigUpdate(String ns, Map<String, String> oldVersion) {
                    try {
                        // 12002事件过滤列表
                        String ignore12002 = h.a().a("youku_analytics_vv_config", "ignore12002", "");
                        // Clearing first means a key removed from the config stops being filtered;
                        // a sender running between clear and addAll sees an empty list and keeps
                        // all its parameters.
                        ignore12002List.clear();
                        if (!TextUtils.isEmpty(ignore12002)) {
                            ignore12002List.addAll(NobelUtil.split(ignore12002, ","));
                        }

                        // 12003事件过滤列表
                        String ignore12003 = h.a().a("youku_analytics_vv_config", "ignore12003", "");
                        ignore12003List.clear();
                        if (!TextUtils.isEmpty(ignore12003)) {
                            ignore12003List.addAll(NobelUtil.split(ignore12003, ","));
                        }

                        // 12008事件过滤列表
                        String ignore12008 = h.a().a("youku_analytics_vv_config", "ignore12008", "");
                        ignore12008List.clear();
                        if (!TextUtils.isEmpty(ignore12008)) {
                            ignore12008List.addAll(NobelUtil.split(ignore12008, ","));
                        }

                        // 12009事件过滤列表
                        String ignore12009 = h.a().a("youku_analytics_vv_config", "ignore12009", "");
                        ignore12009List.clear();
                        if (!TextUtils.isEmpty(ignore12009)) {
                            ignore12009List.addAll(NobelUtil.split(ignore12009, ","));
                        }

                        if (AnalyticsLog.isEnabled()) {
                            AnalyticsLog.logDebug(ns + "\n" + oldVersion.toString());
                            AnalyticsLog.logDebug(h.a().a("youku_analytics_vv_config").toString());
                        }
                    } catch (Exception e) {
                        // A failure mid-update is printed and swallowed, so lists already rebuilt
                        // keep their new contents while later ones may stay cleared.
                        e.printStackTrace();
                    }
                }
            }, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 发送UT自定义统计埋点
     */
    public void sendCustomHit(String pageName, int eventId, String arg1, String arg2, String arg3,Map<String, String> args) {
        // playtrigger为-1时不发送
        if (args.containsKey("playtrigger") && "-1".equalsIgnoreCase(args.get("playtrigger"))) {
            // A hit whose playtrigger equals "-1", ignoring case, is dropped entirely; args must
            // be non-null or containsKey throws NullPointerException.
            return;
        }

        // 过滤参数后发送UT自定义埋点
        filterIgnoredParams(eventId,args);
        // Filtering mutates the caller's map in place; e.g. with ignore12002 set to a,b, an event
        // 12002 carrying a, b and c is sent with only c.
        UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(pageName, eventId, arg1, arg2, arg3, args);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    private HitFilter() {
        welcomePages.add("ActivityWelcome");
    }

    /**
     * 查看是否是欢迎页
     */
    public boolean isWelcomePage(String pageName) {
        return welcomePages.contains(pageName);
    }

    /**
     * 是否为带过滤列表的事件
     */
    public boolean isIgnoredEventId(int eventId) {
        // True for exactly the four events that filterIgnoredParams has a list for; any other id
        // passes through sendCustomHit unfiltered.
        return 12002 == eventId
                || 12003 == eventId
                || 12008 == eventId
                || 12009 == eventId;
    }


    /**
     * 可根据不同的事件和过滤列表过滤事件中不需要的参数
     */
    private void filterIgnoredParams(int eventId, Map<String, String> args) {
        switch (eventId) {
            // 过滤掉12002中一些参数
            case 12002:
                removeKeys(args, ignore12002List);
                break;
            case 12003:
                removeKeys(args, ignore12003List);
                break;
            case 12008:
                removeKeys(args, ignore12008List);
                break;
            case 12009:
                removeKeys(args, ignore12009List);
                break;

            default:
                break;
        }
    }

    private void removeKeys(Map<String, String> args, List<String> ignoreList) {
        // Iterating a CopyOnWriteArrayList walks a snapshot, so a concurrent config update cannot
        // throw ConcurrentModificationException here; keys absent from args are simply not
        // removed.
        for (String key : ignoreList) {
            args.remove(key);
        }
    }

}
