/*
 * Serves as the success handler of the extension setup task started by ThinSetupCallback, and
 * ignores the value it receives.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

final class EmptyCallback implements ValueCallback
{
    final ThinSetupCallback owner;

    EmptyCallback( ThinSetupCallback thinSetupCallback ) {
        this.owner = thinSetupCallback;
    }

    public final void onReceiveValue( Object object ) {
    }
}
