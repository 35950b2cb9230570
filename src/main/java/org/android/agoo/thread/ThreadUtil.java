/*
 * Hands out one shared ScheduledThreadPoolExecutor whose single worker thread is named AGOO, so
 * tasks submitted through it never run concurrently.
 */
package org.android.agoo.thread;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

public final class ThreadUtil {

    public static final String TAG = "ThreadUtil";

    // Lazily created single-thread scheduler shared by the whole process.
    private static class ExecutorHolder {
        private final static ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(
                1, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "AGOO");
            }
        });
    }

    /**
     * The holder class is initialized once, on first access here, so concurrent first callers
     * still get the same executor.
     */
    public static ScheduledThreadPoolExecutor getExecutor() {
        return ExecutorHolder.executor;
    }

}
