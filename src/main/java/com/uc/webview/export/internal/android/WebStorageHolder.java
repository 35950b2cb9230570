/*
 * Holds the platform web storage singleton for the exported web storage interface, fetched once at
 * construction.
 */
package com.uc.webview.export.internal.android;

public final class WebStorageHolder implements com.uc.webview.export.internal.interfaces.IWebStorage {
    private android.webkit.WebStorage webStorage;

    /**
     * Instantiates a new web storage holder.
     */
    public WebStorageHolder() {
        this.webStorage = android.webkit.WebStorage.getInstance();
    }

}
