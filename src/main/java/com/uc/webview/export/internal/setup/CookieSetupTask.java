/*
 * Performs a setup that loads no new core. It creates the platform cookie sync manager, fires
 * setup and load, records a loaded configuration, then fires init and switch and records a stat.
 */
package com.uc.webview.export.internal.setup;

import android.content.Context;
import android.webkit.CookieSyncManager;

import com.uc.webview.export.internal.SDKFactory;
import com.uc.webview.export.internal.stats.StatRecorder;

public final class CookieSetupTask extends AbstractSetupTask
{
    public final void run() {
        try {
            // createInstance must run before CookieSyncManager.getInstance is usable. A
            // RuntimeException here is ignored so the events below still fire.
            CookieSyncManager.createInstance( ( Context ) getOption( "CONTEXT" ) );
        } catch ( RuntimeException e ) {
        }
        callback( "setup" );
        callback( "load" );
        SDKFactory.invoke( 10021, 2 );
        // The loaded configuration is recorded before init and switch fire, so their handlers run
        // after it is set.
        setLoadedUCM( new SetupConfig( getContext(), null, null, null, false, false, null, 2, false, 0 ) );
        callback( "init" );
        callback( "switch" );
        StatRecorder.INSTANCE.addStat( "swv_spv" );
    }
}
