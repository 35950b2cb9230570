/*
 * Logs each switch event and passes the received task to the "switch" callback that was looked up
 * from the setup flow at construction, if that lookup returned one.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

final class SwitchCallback implements ValueCallback {
    final ValueCallback delegate;
    final SetupFlow     setupTask;

    SwitchCallback(SetupFlow setupTask) {
        this.setupTask = setupTask;
        this.delegate = (ValueCallback) setupTask.invokeO(10007, "switch");
    }

    @Override
    public final void onReceiveValue(Object value) {
        // A non-null value that is not an AbstractSetupTask fails here with a ClassCastException,
        // before anything is logged.
        AbstractSetupTask task = (AbstractSetupTask) value;
        com.uc.webview.export.internal.utility.Log.d(SetupFlow.TAG, "switch callback.");
        if (delegate != null) {
            delegate.onReceiveValue(task);
        }
    }
}
