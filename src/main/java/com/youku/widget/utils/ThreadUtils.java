package com.youku.widget.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background work of the widget: each task gets a free pool thread, so tasks started together
 * (the two init tasks of WidgetApplication) run at the same time.
 */
public class ThreadUtils {

    private static final AtomicInteger sCount = new AtomicInteger();

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "WidgetWorker-" + sCount.incrementAndGet());
            // Daemon, so a pending read never keeps the process from ending.
            t.setDaemon(true);
            return t;
        }
    });

    public static void execute(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
