package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import com.uc.webview.export.internal.SDKFactory;

/**
 * Stops the task only when a loaded config exists and it is not load type 2 with the shared core
 * loaded.
 */
final class SetupStopCallback implements ValueCallback {
    final SetupFlow setupTask;

    SetupStopCallback(SetupFlow setupTask) {
        this.setupTask = setupTask;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // The value must be an AbstractSetupTask or the cast throws.
        AbstractSetupTask task = (AbstractSetupTask) value;
        com.uc.webview.export.internal.utility.Log.d(SetupFlow.TAG, "setup callback.");

        SetupConfig setupConfig = UCSetupTask.getTotalLoadedUCM();
        if (setupConfig == null || (setupConfig.loadType == 2 && SDKFactory.sharedCoreLoaded)) {
            // nothing loaded yet, or load type 2 with the shared core flag set: keep the task running
        } else {
            task.stop();
        }
    }
}
