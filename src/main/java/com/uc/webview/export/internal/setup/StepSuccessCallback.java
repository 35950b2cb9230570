/*
 * Ignores its value and marks the held step with result code 0 and a null payload, where
 * StepFailCallback uses 4 and a failed download uses 3.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

final class StepSuccessCallback implements ValueCallback {
    final SyncResult step;
    final SetupFlow  setupTask;

    StepSuccessCallback(SetupFlow setupTask, SyncResult step) {
        this.setupTask = setupTask;
        this.step = step;
    }

    @Override
    public final void onReceiveValue(Object value) {
        step.setResult(0, null);
    }
}
