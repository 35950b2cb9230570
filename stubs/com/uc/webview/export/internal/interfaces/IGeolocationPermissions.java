// Stand-in for the UC web-view SDK's IGeolocationPermissions: the type that its backends' holders take.
package com.uc.webview.export.internal.interfaces;

public interface IGeolocationPermissions {
}
