/*
 * Continues the chain that UcmSetupBase starts. When the core load task succeeds, it fires "load"
 * on the UcmSetupBase and starts a shell load task with the UCM task's UCM, core class loader and
 * shell class loader. The shell load task's stat, exception and stop events go to that owner, and
 * its success moves on to web view precreation.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

final class LoadCallback implements ValueCallback
{
    final UCSetupBase ucmTask;
    final ThinSetupCallback owner;

    LoadCallback( ThinSetupCallback thinSetupCallback, UCSetupBase ucmTask ) {
        this.owner = thinSetupCallback;
        this.ucmTask = ucmTask;
    }

    public final void onReceiveValue( Object object ) {
        this.owner.owner.callback( "load" );
        new ShellLoadTask().invoke( 10001, this.owner.owner ).setOptions( this.owner.owner.mOptions ).setUCM( this.ucmTask.mUCM ).setClassLoader( this.ucmTask.mCL ).setSdkShellClassLoader( this.ucmTask.mShellCL ).onEvent( "stat", this.owner.owner.new StatForwarder() ).onEvent( "exception", this.owner.owner.new ExceptionForwarder() ).onEvent( "stop", this.owner.owner.new StopForwarder() ).onEvent( "success", new PrecreateWebViewTask( this ) ).start();
    }
}
