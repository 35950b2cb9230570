/*
 * Turns a setup result into crash-improver handling on the task: a non-null value is passed on as
 * a Boolean with the flag true, and null becomes flag false with value true; the done step runs in
 * both cases.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

final class SetupResultCallback implements ValueCallback<Object> {
    final UCSetupTask task;

    SetupResultCallback(UCSetupTask task) {
        this.task = task;
    }

    @Override
    public final void onReceiveValue(Object value) {
        com.uc.webview.export.internal.utility.Log.d("UCSetupTask", "print_log onReceiveValue value: " + value);

        if (value != null) {
            // A value that is not a Boolean fails this cast with a ClassCastException, and the
            // done step is then skipped.
            UCSetupTask.handleCrashImproverResult(task, true, (Boolean) value);
        } else {
            UCSetupTask.handleCrashImproverResult(task, false, true);
        }
        UCSetupTask.handleCrashImproverDone(task);
    }
}
