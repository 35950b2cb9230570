/*
 * Stops the task that raised the event once UCSetupTask.getTotalLoadedUCM reports a loaded UCM;
 * while none is loaded, the task continues.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

final class StopOnLoadedCallback implements ValueCallback
{
    final BrowserSetupTask task;

    StopOnLoadedCallback( BrowserSetupTask browserSetupTask ) {
        this.task = browserSetupTask;
    }

    public final void onReceiveValue( Object object ) {
        AbstractSetupTask abstractSetupTask = ( AbstractSetupTask ) object;
        if ( UCSetupTask.getTotalLoadedUCM() != null ) {
            abstractSetupTask.stop();
        }
    }
}
