package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

/**
 * After the core loads, starts the shell load with the loaded UCM and both class loaders; a
 * successful shell load goes on to precreating a WebView.
 */
final class LoadCallback implements ValueCallback
{
    final UCSetupBase loadResult;
    final ThinSetupCallback owner;

    LoadCallback( ThinSetupCallback thinSetupCallback, UCSetupBase uCSetupBase ) {
        this.owner = thinSetupCallback;
        this.loadResult = uCSetupBase;
    }

    public final void onReceiveValue( Object object ) {
        this.owner.owner.callback( "load" );
        new ShellLoadTask().invoke( 10001, this.owner.owner ).setOptions( this.owner.owner.mOptions ).setUCM( this.loadResult.mUCM ).setClassLoader( this.loadResult.mCL ).setSdkShellClassLoader( this.loadResult.mShellCL ).onEvent( "stat", this.owner.owner.new StatForwarder() ).onEvent( "exception", this.owner.owner.new ExceptionForwarder() ).onEvent( "stop", this.owner.owner.new StopForwarder() ).onEvent( "success", new PrecreateWebViewTask( this ) ).start();
    }
}
