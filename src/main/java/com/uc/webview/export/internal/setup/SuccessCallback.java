/*
 * Success handler of SecureCoreSetupTask: it logs the finished task and records a stat, and starts
 * no further setup work.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import com.uc.webview.export.internal.stats.StatRecorder;
import com.uc.webview.export.internal.utility.Logger;

final class SuccessCallback implements ValueCallback
{
    final SecureCoreSetupTask setupTask;

    SuccessCallback( SecureCoreSetupTask secureCoreSetupTask ) {
        this.setupTask = secureCoreSetupTask;
    }

    public final void onReceiveValue( Object object ) {
        AbstractSetupTask abstractSetupTask = ( AbstractSetupTask ) object;
        Logger.log( SecureCoreSetupTask.TAG, "success " + abstractSetupTask );
        StatRecorder.INSTANCE.addStat( "csc_ddsp" );
    }
}
