package com.uc.webview.export.internal.setup;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the task its thread posts, with the task's end events, then ends the thread.
 */
final class LooperHandler extends Handler {
    final AsyncTaskLooperThread thread;

    LooperHandler(AsyncTaskLooperThread thread, Looper looper) {
        super(looper);
        this.thread = thread;
    }

    @Override
    public void dispatchMessage(Message msg) {
        ((UCAsyncTask) msg.getCallback()).execute();
        thread.quit();
    }
}
