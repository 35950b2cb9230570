/*
 * Application subclass that publishes a static context and runs AppInitializer and CrashHandler
 * early. It then starts two background tasks: UT analytics init, which needs Wi-Fi, and
 * PhenixUtil.initPhenix. onCreate blocks the main thread on this object's monitor until both
 * volatile flags are set or two timed waits end. Each task calls notify when it finishes. Other
 * components read isUtInited, and makeSureUtInited reruns both tasks while UT is not ready.
 */
package com.youku.widget.vivo;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.youku.analytics.UTTracker;
import com.youku.phone.config.AppConfig;
import com.youku.widget.AppInfo;
import com.youku.widget.AppInitializer;
import com.youku.widget.crash.CrashHandler;
import com.youku.widget.utils.NetworkUtils;
import com.youku.widget.utils.PhenixUtil;
import com.youku.widget.utils.ThreadUtils;

public class WidgetApplication extends Application {

    public static final String TAG = "WidgetApplication";

    /**
     * Set only after initSdk returns, so it stays false without Wi-Fi or when init throws.
     */
    private static volatile boolean mUtInited = false;
    /**
     * Set in a finally block, so it becomes true even if initPhenix throws.
     */
    private static volatile boolean mPhenixInited = false;

    public static volatile Context sContext;

    public static Context getContext() {
        return sContext;
    }

    public static boolean isUtInited() {
        return mUtInited;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        Log.i(TAG, "attachBaseContext:");

        // Published before AppInitializer and CrashHandler run, so code they call can already use
        // getContext; onCreate later swaps in the application context if there is one.
        sContext = this;
        AppInitializer.initialize(this);
        CrashHandler.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Context context = getApplicationContext();
        if (context != null) {
            sContext = context;
        }

        // The tasks must be started before the wait below, which relies on their notify calls to
        // wake early.
        initTasks(this);

        Log.i(TAG, "onCreate: ver=" + AppInfo.getVersionName() +
                '/' + AppInfo.getVersionCode() + "; " +
                "build=" + getString(R.string.build_id));

        // Wait at most twice for the background init tasks to finish.
        final int delay = 3000;
        int waitCount = 0;
        // The tasks synchronize on the same object, and wait releases the monitor so they can
        // notify. Each pass waits up to 3000 ms and the loop breaks after the second pass, so
        // startup blocks for about 6000 ms at most.
        synchronized (this) {
            while (!mUtInited || !mPhenixInited) {
                Log.i(TAG, "onCreate: ut=" + mUtInited + "; phenix=" + mPhenixInited);

                try {
                    wait(delay);
                } catch (Exception e) {
                    Log.e(TAG, "onCreate: " + e.getMessage(), e);
                }

                ++waitCount;
                Log.i(TAG, "onCreate: " + waitCount);

                if (waitCount > 1) {
                    break;
                }
            }

            Log.i(TAG, "onCreate: after, ut=" + mUtInited + "; phenix=" + mPhenixInited);
        }

    }

    /**
     * Both tasks lock app before calling notify, as notify requires; app must be the instance
     * waiting in onCreate.
     */
    public static void initTasks(final WidgetApplication app) {

        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (AppInfo.isDebugMode()) {
                        Log.i(TAG, "initTasks.1: app=" + app +
                                "; appkey=" + AppConfig.getAppId() +
                                "; ttid=" + AppInfo.getAppKey() +
                                "; pid=" + AppConfig.getAppKey());
                    } else {
                        Log.i(TAG, "initTasks.1: app=" + app);
                    }

                    // Without Wi-Fi this returns before initSdk, so the finally's notify wakes
                    // onCreate while mUtInited is still false, and onCreate may then wait one more
                    // time.
                    if (!NetworkUtils.isConnectedViaWifi(getContext())) {
                        return;
                    }

                    UTTracker.initSdk(app, app, AppInfo.isDebuggable(),
                            AppConfig.getAppId(), AppInfo.getAppKey(), AppConfig.getAppKey());
                    mUtInited = true;

                    Log.i(TAG, "initTasks.1: analytics initialized");

                } finally {
                    synchronized (app) {
                        app.notify();
                    }
                }
            }
        });

        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i(TAG, "initTasks.2: app=" + app);
                    PhenixUtil.initPhenix(app);

                    Log.i(TAG, "initTasks.2: phenix initialized");

                } finally {
                    synchronized (app) {
                        mPhenixInited = true;
                        app.notify();
                    }
                }
            }
        });
    }

    /**
     * Reruns both tasks, including Phenix init, whenever UT is not ready. The cast requires
     * getContext to return a WidgetApplication, and anything thrown is printed and swallowed.
     */
    public static void makeSureUtInited() {
        try {
            if (!isUtInited()) {
                initTasks((WidgetApplication) getContext());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

}
