/*
 * Installs a process-wide handler for uncaught exceptions and sets up the crash reporter SDK.
 * install takes effect once per process. It saves the previous default handler and puts
 * ForceStopHandler in its place. It then enables the reporter with the app id, version and
 * channel, and registers callbacks that add build info and a thread ranking to each report. On a
 * crash, ForceStopHandler marks this app's own package as stopped through the package manager and
 * then passes the crash on to the saved handler.
 */
package com.youku.widget.crash;

import android.content.Context;
import android.util.Log;

import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.crashreporter.ReporterConfigure;
import com.uc.crashsdk.export.CrashApi;
import com.youku.analytics.buildinfo.BuildParams;
import com.youku.phone.config.AppConfig;
import com.youku.widget.AppInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class CrashHandler {

    private static boolean installed;
    private static Thread.UncaughtExceptionHandler defaultHandler;

    public static void install(Context context) {
        // The static flag turns repeat calls into no-ops. Without it, a second call would store
        // whatever the first call installed as the handler to forward to, and would chain the
        // handlers again.
        if (installed) {
            return;
        }
        installed = true;
        // This is read before the replacement so that ForceStopHandler can forward to it. It is
        // null when no default handler existed, and then the crash is not forwarded.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new ForceStopHandler());
        enableReporter(context);
    }

    private static void enableReporter(Context context) {
        // Every failure in this block, from a missing private field to a failed cast, lands in the
        // outer catch of Throwable and is only logged, so install never throws from here.
        try {
            ReporterConfigure reporterConfigure = new ReporterConfigure();
            reporterConfigure.setEnableDumpSysLog(true);
            reporterConfigure.setEnableDumpRadioLog(true);
            reporterConfigure.setEnableDumpEventsLog(true);
            reporterConfigure.setEnableCatchANRException(true);
            reporterConfigure.setEnableANRMainThreadOnly(true);
            reporterConfigure.setEnableDumpAllThread(true);
            String appId = AppConfig.getAppId();
            // The device id given to the reporter is the app id plus a fixed suffix; nothing is
            // read from the device.
            String utdid = appId + "@android";
            String appVersion = AppInfo.getVersionName();
            String channel = AppInfo.getAppKey();
            // The boolean result only chooses which line is logged; the listeners and the info
            // callback below are registered either way.
            boolean enabled = MotuCrashReporter.getInstance().enable(context, utdid, appId, appVersion, channel, null, reporterConfigure);
            if (enabled) {
                Log.d("CrashHandler", "crashreporter enable success");
            } else {
                Log.d("CrashHandler", "crashreporter enable failure");
            }
            // Each call builds a fresh map of extra fields for the report; a failure while
            // collecting build info is swallowed, so an empty map goes back instead.
            MotuCrashReporter.getInstance().setCrashCaughtListener(new IUTCrashCaughtListener() {
                @Override
                public Map<String, Object> onCrashCaught(Thread thread, Throwable throwable) {
                    HashMap<String, Object> customData = new HashMap<>();
                    try {
                        BuildParams.putBuildInfo(customData, AppInfo.getContext());
                    } catch (Exception e) {
                    }
                    return customData;
                }
            });
            MotuCrashReporter.getInstance().setCrashCaughtListener(new IUTCrashCaughtListener() {
                @Override
                public Map<String, Object> onCrashCaught(Thread thread, Throwable throwable) {
                    Map<String, Object> customData = new HashMap<>();
                    customData.put("threads ranking", BuildParams.toSortedString());
                    return customData;
                }
            });
            // This walks private fields by name to reach the SDK's internal CrashApi. If any link
            // is absent, the resulting exception or null dereference ends in the outer catch.
            Object crashReporter = BuildParams.getFieldValue(MotuCrashReporter.getInstance(), "mCrashReporter");
            Object catcherManager = BuildParams.getFieldValue(crashReporter, "mCatcherManager");
            final CrashApi crashApi = (CrashApi) BuildParams.getFieldValue(catcherManager, "mCrashApi");
            // The callable is run by the crash API when it gathers report info, and it returns the
            // thread ranking as a labelled string.
            crashApi.registerInfoCallback("youku arch", 1, new Callable() {

                @Override
                public Object call() throws Exception {
                    return getThreadsRanking();
                }

                public String getThreadsRanking() {
                    return "threads ranking : " + BuildParams.toSortedString();
                }
            });
        } catch (Throwable e) {
            Log.e("YKWidget", "有二次崩溃");
        }
    }

    /**
     * Reaches the package manager's hidden binder field mPM by reflection and calls
     * setPackageStoppedState for this app before forwarding the crash. Any reflective failure is
     * printed and ignored, so the forwarding step at the end still runs.
     */
    public static class ForceStopHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            try {
                Context ctx = AppInfo.getContext();
                Log.e("CrashManager", "force stop");
                Field field = ctx.getPackageManager().getClass().getDeclaredField("mPM");
                field.setAccessible(true);
                Object mPM = field.get(ctx.getPackageManager());
                Method method = mPM.getClass().getDeclaredMethod("setPackageStoppedState", String.class, boolean.class, int.class);
                method.setAccessible(true);
                // While a package is in the stopped state, the system does not deliver implicit
                // broadcasts to it until it is launched again. The last argument is the user id,
                // which is the app uid divided by the per-user uid range (UserHandle.PER_USER_RANGE).
                method.invoke(mPM, ctx.getPackageName(), true, ctx.getApplicationInfo().uid / 100000);
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
            // Forwarding happens whether or not the stop call succeeded; with no saved handler the
            // method just returns.
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(t, e);
            }
        }
    }
}
