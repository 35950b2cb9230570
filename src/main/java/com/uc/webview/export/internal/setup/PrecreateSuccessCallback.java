/*
 * Handles success of the web view precreate step by logging it only; nothing else in setup is
 * triggered from here.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import com.uc.webview.export.internal.utility.Logger;

final class PrecreateSuccessCallback implements ValueCallback
{
    final PrecreateWebViewTask owner;

    PrecreateSuccessCallback( PrecreateWebViewTask precreateWebViewTask ) {
        this.owner = precreateWebViewTask;
    }

    public final void onReceiveValue( Object object ) {
        Logger.log( "ThinSetupTask", "PrecreateWebViewTask EVENT_SUCCESS" );
    }
}
