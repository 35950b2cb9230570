/*
 * Copies the percent from each download event into the setup flow's mPercent, then hands the flow
 * to the "updateProgress" callback fetched at construction, when one exists.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import com.uc.webview.export.utility.download.DownloadEvent;

final class ProgressCallback implements ValueCallback {
    final ValueCallback delegate;
    final SetupFlow     setupTask;

    ProgressCallback(SetupFlow setupTask) {
        this.setupTask = setupTask;
        delegate = (ValueCallback) setupTask.invokeO(10007, "updateProgress");
    }

    @Override
    public final void onReceiveValue(Object value) {
        DownloadEvent de = (DownloadEvent) value;
        setupTask.mPercent = de.getPercent();
        if (delegate != null) {
            // The delegate gets the flow rather than the event, so it must read the progress from
            // mPercent, which is set just before.
            delegate.onReceiveValue(setupTask);
        }
    }
}
