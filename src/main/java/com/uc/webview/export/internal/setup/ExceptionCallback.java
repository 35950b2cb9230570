/*
 * Exception handler registered by SecureCoreSetupTask: it logs the failed task, records a stat and
 * passes the application context to SdCoreHelper to handle the failure.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import com.uc.webview.export.internal.stats.StatRecorder;
import com.uc.webview.export.internal.utility.Logger;
import com.uc.webview.export.internal.utility.SdCoreHelper;

final class ExceptionCallback implements ValueCallback
{
    final SecureCoreSetupTask setupTask;

    ExceptionCallback( SecureCoreSetupTask secureCoreSetupTask ) {
        this.setupTask = secureCoreSetupTask;
    }

    public final void onReceiveValue( Object object ) {
        AbstractSetupTask abstractSetupTask = ( AbstractSetupTask ) object;
        Logger.log( SecureCoreSetupTask.TAG, "exception " + abstractSetupTask );
        StatRecorder.INSTANCE.addStat( "csc_ddep" );
        try {
            // Any Throwable from the helper is swallowed, so this callback never throws back into
            // the task that reported the failure.
            SdCoreHelper.handleSetupException( this.setupTask.getContext().getApplicationContext() );
        } catch ( Throwable th ) {
        }
    }
}
