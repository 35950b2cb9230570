package com.alibaba.motu.crashreporter;

import android.content.Context;

/**
 * 崩溃上报入口
 */
public class MotuCrashReporter {

    private static final MotuCrashReporter sInstance = new MotuCrashReporter();

    /**
     * One reporter per process, so every enable call reaches the same set-up.
     */
    private CrashReporter mCrashReporter = new CrashReporter();

    public static MotuCrashReporter getInstance() {
        return sInstance;
    }

    /**
     * Starts catching crashes; false when there is no context. A second call keeps the first set-up.
     */
    public boolean enable(Context context, String appId, String appKey, String appVersion, String channel,
                          String userNick, ReporterConfigure configure) {
        return mCrashReporter.enable(context, appId, appKey, appVersion, channel, userNick, configure);
    }

    /**
     * Adds a listener; every listener set is asked for its data on each crash.
     */
    public void setCrashCaughtListener(IUTCrashCaughtListener listener) {
        // Null is ignored and listeners are never removed. Adding the same one twice asks it twice
        // per crash.
        mCrashReporter.addCrashCaughtListener(listener);
    }
}
