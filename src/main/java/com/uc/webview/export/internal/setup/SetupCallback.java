/*
 * Setup handler of SecureCoreSetupTask. When a task reports its setup event, this handler logs,
 * records a stat and calls stop on that task, so the secure core run is asked to end at its setup
 * stage instead of going on.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import com.uc.webview.export.internal.stats.StatRecorder;
import com.uc.webview.export.internal.utility.Logger;

final class SetupCallback implements ValueCallback
{
    final SecureCoreSetupTask setupTask;

    SetupCallback( SecureCoreSetupTask secureCoreSetupTask ) {
        this.setupTask = secureCoreSetupTask;
    }

    public final void onReceiveValue( Object object ) {
        AbstractSetupTask abstractSetupTask = ( AbstractSetupTask ) object;
        Logger.log( SecureCoreSetupTask.TAG, "setup callback." );
        StatRecorder.INSTANCE.addStat( "csc_ddstp" );
        abstractSetupTask.stop();
    }
}
