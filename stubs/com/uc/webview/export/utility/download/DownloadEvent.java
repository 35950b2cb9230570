// Stand-in for the UC web-view SDK's download utility: copies a URL into a file on a thread of its
// own and reports the deletion of an old file, the progress, the end and a failure as DownloadEvents.
package com.uc.webview.export.utility.download;

import android.webkit.ValueCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

public class DownloadEvent {
    private final File mFile;
    private long mDone;
    private long mTotal;
    private boolean mFileDeleted;
    private Throwable mError;

    private DownloadEvent(File file) {
        mFile = file;
    }

    public int getPercent() {
        return mTotal > 0 ? (int) (mDone * 100 / mTotal) : 0;
    }

    public boolean isFileDeleted() {
        return mFileDeleted;
    }

    public Throwable getError() {
        return mError;
    }

    /** A failed download leaves no partial file behind. */
    public void onFail() {
        mFileDeleted = mFile.delete();
    }

    public static void download(final String url, final File file, final ValueCallback<DownloadEvent> progress,
            final ValueCallback<DownloadEvent> deleted, final ValueCallback<DownloadEvent> success,
            final ValueCallback<DownloadEvent> failed) {
        new Thread("DownloadEvent") {
            @Override
            public void run() {
                DownloadEvent event = new DownloadEvent(file);
                try {
                    if (file.exists()) {
                        event.mFileDeleted = file.delete();
                        deleted.onReceiveValue(event);
                    }
                    URLConnection connection = new java.net.URL(url).openConnection();
                    event.mTotal = connection.getContentLengthLong();
                    byte[] buffer = new byte[8192];
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            event.mDone += n;
                            progress.onReceiveValue(event);
                        }
                    }
                    success.onReceiveValue(event);
                } catch (Exception e) {
                    event.mError = e;
                    failed.onReceiveValue(event);
                }
            }
        }.start();
    }
}
