/*
 * When called, logs whether each of the three files in the shared crash-improver state exists,
 * then calls finish on that state; the received value is ignored.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

final class CrashImproverCallback implements ValueCallback {
    final UCSetupTask.CrashImproverState state;

    CrashImproverCallback(UCSetupTask.CrashImproverState state) {
        this.state = state;
    }

    @Override
    public final void onReceiveValue(Object o) {
        com.uc.webview.export.internal.utility.Log.d("UCSetupTask", "SetupCrashImprover.dieCallback MCE(" + state.firstFile.exists() + "," + state.secondFile.exists() + "," + state.thirdFile.exists() + ")");

        state.finish();
    }
}
