/*
 * Runs submitted tasks on a scheduled thread pool that is created on the first submit and then
 * shared through a static field by every instance. poolSize of the instance making that first
 * submit, and threadPriority at that moment, fix the pool for all later submits. Threads are named
 * "RestSend:" plus a process-wide counter, and any failure to submit is printed and the task
 * dropped.
 */
package com.alibaba.motu.tbrest;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * REST发送线程池，首次提交任务时创建
 */
public class RestExecutor {

    /**
     * The value 1 equals Thread.MIN_PRIORITY; changing it after the pool exists has no effect on
     * that pool.
     */
    public static int threadPriority = 1;

    public static ScheduledExecutorService executor;

    public static final AtomicInteger THREAD_NUMBER = new AtomicInteger();

    public Integer poolSize = 2;

    public synchronized void submit(Runnable runnable) {
        try {
            if (executor == null) {
                executor = Executors.newScheduledThreadPool(poolSize, new PriorityThreadFactory(threadPriority));
            }
            executor.submit(runnable);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 线程优先级控制
     */
    static class PriorityThreadFactory implements ThreadFactory {
        /**
         * Captured when the factory is built, so every thread from this pool gets the same
         * priority.
         */
        private int priority;

        public PriorityThreadFactory(int priority) {
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "RestSend:" + THREAD_NUMBER.getAndIncrement());
            thread.setPriority(priority);
            return thread;
        }
    }
}
