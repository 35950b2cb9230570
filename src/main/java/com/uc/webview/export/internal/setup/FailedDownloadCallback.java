/*
 * Handles a failed download in three steps: it cleans up the setup flow while holding the flow's
 * lock, lets the event run its own failure handling, and then marks the step with result 3 and the
 * event's error.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import com.uc.webview.export.utility.download.DownloadEvent;

final class FailedDownloadCallback implements ValueCallback {
    final SyncResult step;
    final SetupFlow  setupTask;

    FailedDownloadCallback(SetupFlow setupTask, SyncResult step) {
        this.setupTask = setupTask;
        this.step = step;
    }

    @Override
    public final void onReceiveValue(Object value) {
        DownloadEvent de = (DownloadEvent) value;
        com.uc.webview.export.internal.utility.Log.d(SetupFlow.TAG, "failed");

        synchronized (setupTask) {
            setupTask.cleanup();
        }

        de.onFail();

        step.setResult(3, de.getError());
    }
}
