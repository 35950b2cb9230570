/*
 * Reports crashes and tracks whether the app is in the foreground. The constructor puts a
 * reporting handler in front of the existing default uncaught-exception handler, so CrashReporter
 * writes its report before the earlier handler runs. It also starts counting started activities,
 * from the Application's lifecycle callbacks, to keep mIsForeground current. When the
 * configuration asks for it, it starts BlockMsgCatcher with this instance. CrashReporter reaches
 * the CrashApi through getCrashApi when it builds a report.
 */
package com.alibaba.motu.crashreporter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.uc.crashsdk.export.CrashApi;

/**
 * 捕获管理：未捕获异常、前后台状态、主线程卡顿
 */
public class CatcherManager {
    private static final String TAG = "CatcherManager";

    /**
     * Read by BlockMsgCatcher's thread; true while an activity of the app is started.
     */
    volatile boolean mIsForeground;

    /**
     * Only reached through getCrashApi; reportCrash asks its info callbacks for the "info" lines
     * of each report.
     */
    private CrashApi mCrashApi = new CrashApi();

    private final CrashReporter mCrashReporter;

    /**
     * Activities started but not yet stopped; only the lifecycle callbacks change it.
     */
    private int mStartedCount;

    CatcherManager(Context context, CrashReporter crashReporter, ReporterConfigure configure) {
        mCrashReporter = crashReporter;
        // Read before ours replaces it; without this capture the earlier handler would never run.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // reportCrash catches every Throwable and returns null on failure, so the earlier
                // handler is reached even when no report could be written.
                mCrashReporter.reportCrash(thread, throwable);
                // The handler installed before ours still runs, so the crash ends as it would have.
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });

        // From attachBaseContext there is no Application yet; the main thread has it once the app
        // has started, so the watch is set up from there.
        final Context appContext = context;
        Runnable watchForeground = new Runnable() {
            @Override
            public void run() {
                // Falls back to the given context when getApplicationContext returns null.
                Context app = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
                if (app instanceof Application) {
                    ((Application) app).registerActivityLifecycleCallbacks(new ForegroundCallbacks());
                } else {
                    Log.w(TAG, "no Application to watch the foreground from");
                }
            }
        };
        // Runs at once when the Application is already there; otherwise it waits for the main
        // looper.
        if (context.getApplicationContext() instanceof Application) {
            watchForeground.run();
        } else {
            new Handler(context.getMainLooper()).post(watchForeground);
        }
        // reportCrash checks the same flag before it asks BlockMsgCatcher for recent blocks.
        if (configure.enableCatchANRException) {
            BlockMsgCatcher.getInstance().start(context, this);
        }
    }

    CrashApi getCrashApi() {
        return mCrashApi;
    }

    private class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            // Example: A starts (1, foreground), B starts (2), A stops (1, still foreground), B
            // stops (0, background).
            mIsForeground = ++mStartedCount > 0;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            mIsForeground = --mStartedCount > 0;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
