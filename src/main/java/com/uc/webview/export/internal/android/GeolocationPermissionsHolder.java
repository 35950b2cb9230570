/*
 * Holds the platform geolocation permissions singleton for the exported geolocation permissions
 * interface, captured once when the holder is constructed.
 */
package com.uc.webview.export.internal.android;

public final class GeolocationPermissionsHolder implements com.uc.webview.export.internal.interfaces.IGeolocationPermissions {
    private android.webkit.GeolocationPermissions geolocationPermissions;

    /**
     * Instantiates a new geolocation permissions holder.
     */
    public GeolocationPermissionsHolder() {
        this.geolocationPermissions = android.webkit.GeolocationPermissions.getInstance();
    }

}
