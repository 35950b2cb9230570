/*
 * Ignores its value, clears SDKFactory.flagActive, then calls SDKFactory.invoke with code 10025.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import com.uc.webview.export.internal.SDKFactory;

final class SdkFlagResetCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object value) {
        SDKFactory.flagActive = false;
        SDKFactory.invoke(10025);
    }
}
