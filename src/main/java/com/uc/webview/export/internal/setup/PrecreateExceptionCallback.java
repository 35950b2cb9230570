/*
 * Handles an exception from the web view precreate step by logging it only; no exception is
 * recorded on any task and setup is not stopped here.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import com.uc.webview.export.internal.utility.Logger;

final class PrecreateExceptionCallback implements ValueCallback
{
    final PrecreateWebViewTask owner;

    PrecreateExceptionCallback( PrecreateWebViewTask precreateWebViewTask ) {
        this.owner = precreateWebViewTask;
    }

    public final void onReceiveValue( Object object ) {
        Logger.log( "ThinSetupTask", "PrecreateWebViewTask EVENT_EXCEPTION" );
    }
}
