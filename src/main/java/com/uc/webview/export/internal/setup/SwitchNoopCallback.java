/*
 * Switch handler for SecureCoreSetupTask that only logs, so the switch event of the secure core
 * run starts no work of its own.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import com.uc.webview.export.internal.utility.Logger;

final class SwitchNoopCallback implements ValueCallback
{
    final SecureCoreSetupTask setupTask;

    SwitchNoopCallback( SecureCoreSetupTask secureCoreSetupTask ) {
        this.setupTask = secureCoreSetupTask;
    }

    public final void onReceiveValue( Object object ) {
        Logger.log( SecureCoreSetupTask.TAG, "switch callback do nothing." );
    }
}
