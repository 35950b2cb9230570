/*
 * Singleton that sits between Android's activity lifecycle and the app's listeners. init registers
 * one system callback with the Application. Each event that callback receives updates
 * YKLifeCycle's welcome-activity flags, may start boot and mark a cold start to skip ads, and is
 * passed through handleCallback to the listeners held in YKLifeCycle, with two monitors timing the
 * calls. registerActivityLifecycleCallbacks decides, listener by listener, whether it joins that
 * dispatch list or goes straight to the system. The isIntercept, upload, shouldSkipAd and
 * whitelist switches are loaded from SharedPreferences at init, and Orange updates change them and
 * write them back.
 */
package com.youku.phone.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.app.Application.ActivityLifecycleCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.common.log.DebugLog;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;
import com.youku.android.homepagemgr.MainPageNavActivity;
import com.youku.phone.SystemWebActivity;
import com.youku.phone.boot.YkBootManager;
import com.youku.phone.lifecycle.LifeCycleListenerMonitor.METHOD;
import com.youku.phone.lifecycle.listener.AppBackgroundListener;
import com.youku.phone.lifecycle.listener.AppForegroundListener;
import com.youku.service.util.YoukuUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public enum LifeCycleManager {

    instance;

    private static final String TAG = "LifeCycleManager";

    /**
     * Set at the end of init; later init calls only log and return.
     */
    private volatile boolean hasInit;

    /**
     * Welcome activity class; its events set the isWel* flags in YKLifeCycle, and it never
     * triggers tryBoot.
     */
    private Class welClass;

    /**
     * Fired once, for the first created activity that is not MainPageNavActivity, and then
     * cleared.
     */
    private FirstActivityCallBack firstActivityCallBack;

    /**
     * The single callback registered with the Application; registerCallbacks does nothing once it
     * is set.
     */
    private Application.ActivityLifecycleCallbacks activityLifecycleCallback;

    /**
     * APM listener captured in registerActivityLifecycleCallbacks; callApm replays
     * welcome-activity events to it.
     */
    private Application.ActivityLifecycleCallbacks apmCallback;

    private static final String ORANGE_NAME_SPACE = "ykLifeCycle";

    private static final String ORANGE_KEY_IS_INTERCEPT = "isIntercept";
    private static final String ORANGE_KEY_UPLOAD = "upload";
    private static final String ORANGE_KEY_SYS_PKG_WHITE_LIST = "sysPkgWhiteList";
    private static final String ORANGE_KEY_WEL_PKG_BLACK_LIST = "welPkgBlackList";
    private static final String ORANGE_KEY_SHOULD_SKIP_AD = "shouldSkipAd";

    /**
     * Empty until init or a registration reads it; "1" sends non-whitelisted listeners to
     * YKLifeCycle.
     */
    private String isIntercept = "";
    /**
     * Public and static so LifeCycleListenerMonitor can read it; reports are committed only when
     * it is "1".
     */
    public static String upload = "0";
    /**
     * Package names of listeners that stay registered with the system even while interception is
     * on.
     */
    private List<String> sysPkgWhiteList = new ArrayList<>();
    private String shouldSkipAd = "1"; // 是否启用冷启动时屏蔽广告的逻辑，1启用、0不启用

    /**
     * Times the whole dispatch of one activity event across all listeners.
     */
    private final LifeCycleListenerMonitor activityLifecycleMonitor = new LifeCycleListenerMonitor();

    /**
     * Times each listener call on its own and is reused for every listener.
     */
    private final LifeCycleListenerMonitor listenerExecuteMonitor = new LifeCycleListenerMonitor();

    private final ActivityResponse activityResponse = new ActivityResponse();

    public void init(Application application, Class welClass) {
        init(application, welClass, null);
    }
    public void init(Application application, Class welClass, FirstActivityCallBack firstActivityCallBack) {
        if (hasInit) {
            Log.e("ykBoot", "do not init lifecycle twice!");// 不要重复初始化
            return;
        }
        Log.e("ykBoot", "init lifecycle st");
        // 先针对LifeCycleListenerMonitor进行统计初始化
        activityLifecycleMonitor.setCallbackClass(LifeCycleListenerMonitor.class.getName());
        // The whole-dispatch monitor keeps these fixed class and package names for every report;
        // only its informer and method change per event.
        activityLifecycleMonitor.setCallbackPkg(LifeCycleListenerMonitor.class.getPackage().getName());
        // 注册
        registerCallbacks(application);
        this.welClass = welClass;
        this.firstActivityCallBack = firstActivityCallBack;
        // 初始化配置参数
        SharedPreferences sp = application.getSharedPreferences(ORANGE_NAME_SPACE, Context.MODE_PRIVATE);
        // Switches last saved by the Orange listener, with defaults of "0" for isIntercept, "0"
        // for upload and "1" for shouldSkipAd when nothing was saved.
        isIntercept = sp.getString(ORANGE_KEY_IS_INTERCEPT, "0");
        upload = sp.getString(ORANGE_KEY_UPLOAD, "0");
        shouldSkipAd = sp.getString(ORANGE_KEY_SHOULD_SKIP_AD, "1");
        // 系统监听白名单
        String sysPkgWhiteStr = sp.getString(ORANGE_KEY_SYS_PKG_WHITE_LIST, "");
        if (!TextUtils.isEmpty(sysPkgWhiteStr)) {
            // "com.a,com.b" becomes two entries; entries are not trimmed, so spaces stay part of a
            // name.
            sysPkgWhiteList = new ArrayList<>(Arrays.asList(sysPkgWhiteStr.split(",")));
            if (DebugLog.isDebug) {
                Log.d(TAG, "********* 初始化sysPkgWhiteList *********");
                for (String str : sysPkgWhiteList) {
                    Log.d(TAG, str);
                }
            }
        }
        hasInit = true;
        Log.e("ykBoot", "init lifecycle ed");
    }

    /**
     * Example: if the first created activity is MainPageNavActivity, the callback stays pending
     * and the next created activity of another class receives it with its full class name. Errors
     * are logged and do not stop event dispatch.
     */
    public void callBeforeFirstActivity(Activity activity) {
        try {
            if (firstActivityCallBack != null){
                String activityName = activity.getClass().getName();
                if (activity.getClass() == MainPageNavActivity.class){
                    ;
                }else {
                    firstActivityCallBack.beforeFirstActivity(activityName);
                    firstActivityCallBack = null;
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "callBeforeFirstActivity error: ", e);
        }
    }

    private void tryBoot(Activity activity, Bundle savedInstanceState) {
        try {
            // Runs only until YkBootManager reports started, and never for the welcome activity or
            // SystemWebActivity. The first other created activity starts boot, and callApm then
            // replays the welcome activity's earlier events to the APM listener with this
            // activity.
            if (!YkBootManager.instance.hasStarted() && activity.getClass() != welClass && activity.getClass() != SystemWebActivity.class) {
                YkBootManager.instance.init(YoukuUtil.getTTID());
                YkBootManager.instance.startBlockBootProject();
                callApm(activity, savedInstanceState, false);
            }
        } catch (Throwable e) {
            Log.e(TAG, "lifecycle boot error!", e);
        }
    }
    
    private void registerCallbacks(Application application) {
        if (activityLifecycleCallback != null) {
            return;
        }
        activityLifecycleCallback = new Application.ActivityLifecycleCallbacks() {
            // Counts activities between onActivityStarted and onActivityStopped: going from 0 to 1
            // fires onAppForeground, and going from 1 to 0 fires onAppBackground.
            private int startedCount = 0;

            // Boot and the first-activity callback run before any registered listener receives
            // onActivityCreated.
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity.getClass() == welClass) {
                    YKLifeCycle.instance.isWelCreated = true;
                }
                tryBoot(activity, savedInstanceState);
                callBeforeFirstActivity(activity);
                handleCallback(METHOD.onActivityCreated, activity, savedInstanceState);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (activity.getClass() == welClass) {
                    YKLifeCycle.instance.isWelStarted = true;
                }
                handleCallback(METHOD.onActivityStarted, activity, null);
                // Listeners see onActivityStarted before the count rises, so the foreground
                // callbacks run after them.
                startedCount++;
                if (startedCount == 1) {
                    onAppForeground();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activity.getClass() == welClass) {
                    YKLifeCycle.instance.isWelResumed = true;
                }
                handleCallback(METHOD.onActivityResumed, activity, null);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity.getClass() == welClass) {
                    YKLifeCycle.instance.isWelPaused = true;
                }
                handleCallback(METHOD.onActivityPaused, activity, null);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (activity.getClass() == welClass) {
                    YKLifeCycle.instance.isWelStopped = true;
                }
                handleCallback(METHOD.onActivityStopped, activity, null);
                // Listeners get onActivityStopped first; dropping from one started activity to
                // none then fires the background callbacks.
                startedCount--;
                if (startedCount == 0) {
                    onAppBackground();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                if (activity.getClass() == welClass) {
                    YKLifeCycle.instance.isWelSaveInstanceState = true;
                }
                handleCallback(METHOD.onActivitySaveInstanceState, activity, outState);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity.getClass() == welClass) {
                    YKLifeCycle.instance.isWelDestroyed = true;
                }
                handleCallback(METHOD.onActivityDestroyed, activity, null);
            }
        };
        application.registerActivityLifecycleCallbacks(activityLifecycleCallback);
    }

    void onAppForeground() {
        Log.e(TAG, "onAppForeground");
        // Each listener is wrapped in its own try/catch, so one failure does not stop the rest;
        // errors are logged only in debug builds.
        for (AppForegroundListener listener : YKLifeCycle.instance.appForegrounds) {
            try {
                listener.onForeground();
            } catch (Throwable e) {
                if (DebugLog.isDebug) {
                    Log.e(TAG, "OnAppForeground Error:", e);
                }
            }
        }
    }

    /**
     * 统一管理应用进入后台的回调
     */
    void onAppBackground() {
        Log.e(TAG, "onAppBackground");
        // Listeners are isolated from each other's failures in the same way as in onAppForeground.
        for (AppBackgroundListener listener : YKLifeCycle.instance.appBackgrounds) {
            try {
                listener.onBackground();
            } catch (Throwable e) {
                if (DebugLog.isDebug) {
                    Log.e(TAG, "OnAppBackground Error:", e);
                }
            }
        }
    }

    /**
     * Only onActivityCreated, with shouldSkipAd set to "1" and a non-null intent, can return true.
     */
    private boolean shouldSkipArouseAd(METHOD method, Activity activity) {
        if (method != METHOD.onActivityCreated) {
            return false;
        }
        if (!"1".equals(shouldSkipAd)) {
            // 广告屏蔽的全局开关
            if (DebugLog.isDebug) {
                Log.e(TAG, "Orange关闭，不进行广告屏蔽");
            }
            return false;
        }
        Intent intent = activity.getIntent();
        if (intent == null) {
            return false;
        }
        boolean shouldSkip = false;
        Uri uri = intent.getData();
        String advValue = "";
        boolean thirdSchema = false;
        // A non-empty "source" query parameter marks a third-party link, and its "adv" value then
        // decides alone: "?source=x&adv=no" gives true, while "?source=x" gives false because adv
        // is null.
        if (uri != null && !(TextUtils.isEmpty(uri.getQueryParameter("source")))) {
            // 三方跳转，由adv参数决定是否屏蔽广告
            shouldSkip = true;
            thirdSchema = true;
            advValue = uri.getQueryParameter("adv");
        }

        if (thirdSchema) {
            shouldSkip = "no".equals(advValue);
            if (DebugLog.isDebug) {
                Log.e(TAG, "本次唤端屏蔽广告来源: 三方跳转");
            }
        } else {
            // Without a source parameter the push extra decides: "advFromPush" set to true gives
            // true, and an intent with no extras gives false.
            Bundle extras = intent.getExtras();
            if (extras != null) {
                shouldSkip = extras.getBoolean("advFromPush", false);
                if (DebugLog.isDebug) {
                    Log.e(TAG, "本次唤端屏蔽广告来源: 非三方跳转");
                }
            }
        }
        if (DebugLog.isDebug) {
            Log.e(TAG, "是否唤端屏蔽广告 = " + shouldSkip);
        }
        return shouldSkip;
    }

    private void handleCallback(METHOD method, Activity activity, Bundle savedInstanceState) {
        // Marked before any listener runs, so onActivityCreated listeners already see a skipAd
        // extra of 1 in the intent.
        if (shouldSkipArouseAd(method, activity) && activity.getIntent() != null) {
            activity.getIntent().putExtra("skipAd", 1);
        }
        String eventInformer = activity.getClass().getSimpleName();
        activityLifecycleMonitor.setInformer(eventInformer);
        activityLifecycleMonitor.setMethod(method);
        activityLifecycleMonitor.resetTiming(); // Activity的方法的耗时统计
        // The per-listener monitor gets informer and method once per event; class, package and
        // start time are reset for each listener below.
        listenerExecuteMonitor.setInformer(eventInformer);
        listenerExecuteMonitor.setMethod(method);
        Class skipClass = activity.getClass();
        for (ActivityLifecycleCallbacks callback : YKLifeCycle.instance.activityLifecycleCallbacks) {
            try {
                Class clazz = callback.getClass();
                String callbackClass = callback.getClass().getName();
                String callbackPkg = clazz.getPackage().getName();
                // Listeners registered through skip for this activity class are passed over and
                // not timed.
                if (YKLifeCycle.instance.shouldSkip(skipClass, callbackClass)) {
                    Log.e(TAG, "["+clazz+"."+method+"] skip in ["+skipClass+"]");
                    continue;
                }
                listenerExecuteMonitor.setCallbackClass(callbackClass);
                listenerExecuteMonitor.setCallbackPkg(callbackPkg);
                listenerExecuteMonitor.resetTiming(); // 注册回调是耗时统计
                // For onActivitySaveInstanceState, the outState bundle arrives through
                // savedInstanceState.
                switch (method) {
                    case onActivityCreated:
                        callback.onActivityCreated(activity, savedInstanceState);
                        break;
                    case onActivityStarted:
                        callback.onActivityStarted(activity);
                        break;
                    case onActivityResumed:
                        callback.onActivityResumed(activity);
                        break;
                    case onActivityPaused:
                        callback.onActivityPaused(activity);
                        break;
                    case onActivityStopped:
                        callback.onActivityStopped(activity);
                        break;
                    case onActivitySaveInstanceState:
                        callback.onActivitySaveInstanceState(activity, savedInstanceState);
                        break;
                    case onActivityDestroyed:
                        callback.onActivityDestroyed(activity);
                        break;
                }
                // listenerExecuteMonitor 统计一次调度的耗时
                listenerExecuteMonitor.reportExecution();
            } catch (Throwable e) {
                // A throwing listener is logged in debug builds only, its timing is not reported,
                // and dispatch moves on to the next listener.
                if (DebugLog.isDebug) {
                    Log.e(TAG, "", e);
                }
            }
        }
        // Reports the total time since the resetTiming above, including time spent on skipped and
        // failed listeners.
        activityLifecycleMonitor.reportExecution();
    }

    /**
     * On each Orange update for ykLifeCycle, reads the four switches, applies them to this process
     * at once, and saves them to SharedPreferences for the next init.
     */
    public void registerOrangeListener(final Context context) {
        OrangeConfig.getInstance().registerListener(new String[]{ORANGE_NAME_SPACE}, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String group, boolean isFromCache) {
                Map<String, String> values = OrangeConfig.getInstance().getConfigs(ORANGE_NAME_SPACE);
                // For upload and shouldSkipAd, a key missing from the update leaves null, which
                // the "1".equals checks treat as off.
                isIntercept = values.get(ORANGE_KEY_IS_INTERCEPT);
                upload = values.get(ORANGE_KEY_UPLOAD);
                shouldSkipAd = values.get(ORANGE_KEY_SHOULD_SKIP_AD);
                final String sysPkgWhiteStr = values.get(ORANGE_KEY_SYS_PKG_WHITE_LIST);

                SharedPreferences.Editor editor = context.getSharedPreferences(ORANGE_NAME_SPACE,Context.MODE_PRIVATE).edit();
                editor.putString(ORANGE_KEY_IS_INTERCEPT, isIntercept);
                editor.putString(ORANGE_KEY_UPLOAD, upload);
                editor.putString(ORANGE_KEY_SHOULD_SKIP_AD, shouldSkipAd);
                editor.putString(ORANGE_KEY_SYS_PKG_WHITE_LIST, sysPkgWhiteStr);
                editor.apply();

                // An empty or missing whitelist keeps the current list rather than clearing it.
                if (!TextUtils.isEmpty(sysPkgWhiteStr)) {
                    sysPkgWhiteList = new ArrayList<>(Arrays.asList(sysPkgWhiteStr.split(",")));
                }
                DebugLog.log(TAG, "********* Orange更新 *********");
                DebugLog.log(TAG, "isIntercept：" + isIntercept);
                DebugLog.log(TAG, "upload：" + upload);
                DebugLog.log(TAG, "shouldSkipAd：" + shouldSkipAd);
                DebugLog.log(TAG, "sysPkgWhiteList：" + sysPkgWhiteStr);
            }
        });
    }

    /**
     * Replays to the APM listener, with the given activity, each event the welcome activity has
     * already had: created, and, unless isOnStart is set, started, resumed, paused and stopped.
     * Nothing happens without an APM listener or once the welcome activity is destroyed. Each call
     * is isolated, so one failure does not stop the rest.
     */
    public void callApm(Activity activity, Bundle savedInstanceState, boolean isOnStart) {
        if (apmCallback == null) {
            return;
        }
        if (YKLifeCycle.instance.isWelDestroyed) {
            return;
        }
        if (YKLifeCycle.instance.isWelCreated) {
            try {
                apmCallback.onActivityCreated(activity, savedInstanceState);
                Log.e(TAG, "apm call create");
            } catch (Throwable e) {
                Log.e(TAG, "apm call error.", e);
            }
        }
        if (isOnStart) {
            return;
        }
        if (YKLifeCycle.instance.isWelStarted) {
            try {
                apmCallback.onActivityStarted(activity);
                Log.e(TAG, "apm call start");
            } catch (Throwable e) {
                Log.e(TAG, "apm call error.", e);
            }
        }
        if (YKLifeCycle.instance.isWelResumed) {
            try {
                apmCallback.onActivityResumed(activity);
                Log.e(TAG, "apm call resume");
            } catch (Throwable e) {
                Log.e(TAG, "apm call error.", e);
            }
        }
        if (YKLifeCycle.instance.isWelPaused) {
            try {
                apmCallback.onActivityPaused(activity);
                Log.e(TAG, "apm call pause");
            } catch (Throwable e) {
                Log.e(TAG, "apm call error.", e);
            }
        }
        if (YKLifeCycle.instance.isWelStopped) {
            try {
                apmCallback.onActivityStopped(activity);
                Log.e(TAG, "apm call stop");
            } catch (Throwable e) {
                Log.e(TAG, "apm call error.", e);
            }
        }
    }

    /**
     * @param callback      注册进来的监持者
     */
    public void registerActivityLifecycleCallbacks(
        ActivityLifecycleCallbacks callback, final Context context, final SystemRegistrar registrar) {
        // 先注册阿里系的监听者
        if (apmCallback == null && callback.getClass() == com.taobao.monitor.impl.data.activity.ActivityLifecycle.class) {
            // Only the first callback of the com.taobao.monitor ActivityLifecycle class is kept
            // for replays; it is still routed below like any other listener.
            apmCallback = callback;
        }
        // Before init has loaded the value, the saved setting is read here with a default of "1",
        // unlike init's default of "0".
        if (TextUtils.isEmpty(isIntercept)) {
            SharedPreferences sp = context.getSharedPreferences(ORANGE_NAME_SPACE, Context.MODE_PRIVATE);
            isIntercept = sp.getString(ORANGE_KEY_IS_INTERCEPT, "1");
        }
        // With interception on, the manager's own callback and whitelisted packages go to the
        // system through registrar, and every other listener goes to YKLifeCycle, which reaches it
        // through handleCallback with timing and skip rules. With interception off, every listener
        // goes to the system.
        if ("1".equals(isIntercept)) {
            if (callback == activityLifecycleCallback) {
                registrar.registerWithSystem(callback);
            } else if (sysPkgWhiteList.contains(callback.getClass().getPackage().getName())) {
                DebugLog.log(TAG, "当前监听者的包名存在于系统监听白名单中, " + callback.getClass() + " 将注册到系统监听列表");
                registrar.registerWithSystem(callback);
            } else {
                YKLifeCycle.instance.register(callback);
            }
        } else {
            DebugLog.log(TAG, "已关闭ykLifeCycle监听拦截, " + callback.getClass() + " 将注册到系统监听列表");
            registrar.registerWithSystem(callback);
        }
    }

    /**
     * Removes the listener from YKLifeCycle only; a listener handed to the system is not removed
     * here.
     */
    public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback){
        YKLifeCycle.instance.unregister(callback);
    }

    public void register(LifeCycleCallback callback) {
        YKLifeCycle.instance.register(callback);
    }

    public void unregister(LifeCycleCallback callback) {
        YKLifeCycle.instance.unregister(callback);
    }

    /**
     * Skip rules are checked in handleCallback against the activity class and the listener's full
     * class name.
     */
    public void skip(Class<? extends Activity> activityClass, String callbackClass) {
        YKLifeCycle.instance.skip(activityClass, callbackClass);
    }

    public void removeAllSkips(Class<? extends Activity> activityClass) {
        YKLifeCycle.instance.removeAllSkips(activityClass);
    }

    public void removeSkip(Class<? extends Activity> activityClass, String callbackClass) {
        YKLifeCycle.instance.removeSkip(activityClass, callbackClass);
    }
}
