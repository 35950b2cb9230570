/*
 * Forwards platform download-start events to an exported download listener, passing every argument
 * through unchanged.
 */
package com.uc.webview.export.internal.android;

/**
 * The Class DownloadListenerAdapter.
 */
public final class DownloadListenerAdapter implements android.webkit.DownloadListener {
    private com.uc.webview.export.DownloadListener listener;

    /**
     * Instantiates a new download listener adapter.
     * 
     * @param listener
     *            the listener
     */
    public DownloadListenerAdapter(com.uc.webview.export.DownloadListener listener) {
        this.listener = listener;
    }

    public final void onDownloadStart(String url, String ua, String contentDisposition,
            String mimetype, long contentLength) {
        // A null listener makes the event a silent no-op instead of a NullPointerException.
        if (this.listener != null) {
            this.listener.onDownloadStart(url, ua, contentDisposition, mimetype, contentLength);
        }
    }
}
