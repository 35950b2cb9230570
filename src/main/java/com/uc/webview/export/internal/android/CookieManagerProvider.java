/*
 * Wraps the platform cookie manager singleton behind the cookie manager interface. The instance is
 * fetched once when the provider is constructed.
 */
package com.uc.webview.export.internal.android;

public class CookieManagerProvider implements com.uc.webview.export.internal.interfaces.ICookieManager {
    private android.webkit.CookieManager  cookieManager;

    /**
     * Instantiates a new cookie manager provider.
     */
    public CookieManagerProvider() {
        cookieManager = getCookieManager();
    }

    public android.webkit.CookieManager getCookieManager() {
        android.webkit.CookieManager cm;
        // Any exception from getInstance is swallowed, so callers get null instead of a failure.
        try {
            cm = android.webkit.CookieManager.getInstance();
        } catch (Exception e) {
            cm = null;
        }
        return cm;
    }
}
