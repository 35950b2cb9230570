// Stand-in for the UC web-view SDK's GeolocationPermissions: the callback a client answers a prompt with.
package com.uc.webview.export;

public class GeolocationPermissions {
    public interface Callback {
        void invoke(String origin, boolean allow, boolean retain);
    }
}
