// Stand-in for the dispatch-queue SDK: its main queue runs each task on the main thread's looper.
package com.taobao.android.dispatchqueue;

import android.os.Handler;
import android.os.Looper;

public class DispatchUtil {

    public static Queue getMainQueue() {
        return new Queue();
    }

    public static class Queue {

        private final Handler handler = new Handler(Looper.getMainLooper());

        public void async(Runnable task) {
            handler.post(task);
        }
    }
}
