/*
 * Forwards the stat of the task that raised the event to the CallbackTask's stat callback,
 * dropping the stat when that callback is null.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

final class StatForwardCallback implements ValueCallback
{
    final CallbackTask task;

    StatForwardCallback( CallbackTask callbackTask ) {
        this.task = callbackTask;
    }

    public final void onReceiveValue( Object object ) {
        AbstractSetupTask abstractSetupTask = ( AbstractSetupTask ) object;
        if ( this.task.statCallback != null ) {
            this.task.statCallback.onReceiveValue( abstractSetupTask.getStat() );
        }
    }
}
