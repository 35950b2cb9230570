/*
 * Records on the setup flow whether a download event reports its file deleted, then passes the
 * flow itself to the callback registered under "downloadFileDelete", if there is one.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import com.uc.webview.export.utility.download.DownloadEvent;

final class DownloadFileDeleteCallback implements ValueCallback {
    final ValueCallback delegate;
    final SetupFlow     setupTask;

    DownloadFileDeleteCallback(SetupFlow setupTask) {
        this.setupTask = setupTask;
        // The delegate is looked up once, at construction; a null result means events are only
        // recorded on the flow.
        delegate = (ValueCallback) setupTask.invokeO(10007, "downloadFileDelete");
    }

    @Override
    public final void onReceiveValue(Object value) {
        DownloadEvent de = (DownloadEvent) value;
        setupTask.downloadFileDeleted = de.isFileDeleted();
        if (delegate != null) {
            delegate.onReceiveValue(setupTask);
        }
    }
}
