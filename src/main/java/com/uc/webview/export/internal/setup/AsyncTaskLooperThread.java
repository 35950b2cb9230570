/*
 * A HandlerThread that, once its looper is ready, gives the owning UCAsyncTask a LooperHandler on
 * that looper and posts the task to run on this thread.
 */
package com.uc.webview.export.internal.setup;

import android.os.HandlerThread;

final class AsyncTaskLooperThread extends HandlerThread {
	final UCAsyncTask task;

	AsyncTaskLooperThread(UCAsyncTask task, String name, int priority) {
		super(name, priority);
		this.task = task;
	}

	@Override
	protected final void onLooperPrepared() {
		task.looperHandler = new LooperHandler(this, getLooper());
		task.looperHandler.post(task);
	}
}
