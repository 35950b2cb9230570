/*
 * Runs submitted tasks one at a time, in posting order, on one background thread that starts when
 * the class loads; a task that throws an Exception does not stop later tasks from running.
 */
package com.ut.mini.behavior.edgecomputing.datacollector;

import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.analytics.a.l;

class UTDataStoreHelper {
    private static final String TAG = "UTDataStoreHelper";

    private static HandlerThread userActionHandlerThread;
    private static Handler trackCenterHandler;

    static {
        userActionHandlerThread = new HandlerThread("UTDataStoreThread");
        userActionHandlerThread.start();
        // The thread must be started before getLooper() so the handler binds to its running
        // looper.
        trackCenterHandler = new Handler(userActionHandlerThread.getLooper());
    }

    public static void postRunnable(final Runnable r) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // Only Exception is caught, so an Error thrown by a task still ends the shared
                // thread.
                try {
                    r.run();
                } catch (Exception e) {
                    l.b(TAG, e);
                }
            }
        };
        trackCenterHandler.post(run);
    }
}
