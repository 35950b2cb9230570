/*
 * Ignores its value and marks the held step with result code 4 and a null payload; this is the
 * failure counterpart of StepSuccessCallback's code 0.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

final class StepFailCallback implements ValueCallback {
    final SyncResult step;
    final SetupFlow  setupTask;

    StepFailCallback(SetupFlow setupTask, SyncResult step) {
        this.setupTask = setupTask;
        this.step = step;
    }

    @Override
    public final void onReceiveValue(Object value) {
        step.setResult(4, null);
    }
}
