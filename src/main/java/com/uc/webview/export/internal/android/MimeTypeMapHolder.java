package com.uc.webview.export.internal.android;

/**
 * Holds the platform MIME type map singleton, captured at construction.
 */
public final class MimeTypeMapHolder implements com.uc.webview.export.internal.interfaces.IMimeTypeMap {
    private android.webkit.MimeTypeMap mimeTypeMap;

    /**
     * Instantiates a new mime type map holder.
     */
    public MimeTypeMapHolder() {
        this.mimeTypeMap = android.webkit.MimeTypeMap.getSingleton();
    }

}
