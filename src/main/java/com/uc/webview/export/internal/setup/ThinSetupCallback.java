/*
 * Runs when the UCM task from UcmSetupBase succeeds. It fires "setup" on the owner and starts an
 * extension setup task with the loaded UCM and class loader at the current thread's priority. It
 * then starts a core load task whose stat, exception and stop events go to the owner, and whose
 * success continues in LoadCallback.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import com.uc.webview.export.extension.ExtensionHelper;

final class ThinSetupCallback implements ValueCallback
{
    final SyncResult result;
    final UcmSetupBase owner;

    ThinSetupCallback( UcmSetupBase ucmSetupBase, SyncResult syncResult ) {
        this.owner = ucmSetupBase;
        this.result = syncResult;
    }

    public final void onReceiveValue( Object object ) {
        UCSetupBase ucmTask = ( UCSetupBase ) object;
        this.owner.callback( "setup" );
        ExtensionHelper.createSetupTask().setUCM( ucmTask.mUCM ).setClassLoader( ucmTask.mCL ).setup( "setup_priority", Thread.currentThread().getPriority() ).onEvent( "success", new EmptyCallback( this ) ).start();
        new CoreLoadTask().invoke( 10001, this.owner ).setOptions( this.owner.mOptions ).setUCM( ucmTask.mUCM ).setClassLoader( ucmTask.mCL ).onEvent( "stat", this.owner.new StatForwarder() ).onEvent( "exception", this.owner.new ExceptionForwarder() ).onEvent( "stop", this.owner.new StopForwarder() ).onEvent( "success", new LoadCallback( this, ucmTask ) ).start();
    }
}
