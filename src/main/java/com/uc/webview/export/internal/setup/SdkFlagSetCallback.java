/*
 * Ignores its value and sets both SDKFactory.flagActive and flagEverSet; the reset callback clears
 * only flagActive, so flagEverSet stays true.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import com.uc.webview.export.internal.SDKFactory;

final class SdkFlagSetCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object value) {
        SDKFactory.flagActive = true;
        SDKFactory.flagEverSet = true;
    }
}
