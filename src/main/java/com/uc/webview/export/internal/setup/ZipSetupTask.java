/*
 * Decides whether a UCM zip must be extracted into the directory returned by ScanEntry. If so, it
 * starts a decompress task that forwards stats and ends in a CallbackTask. createTask separately
 * builds a UcmSetupTask with its lib and zip directories set to null.
 */
package com.uc.webview.export.internal.setup;

import android.content.Context;
import android.webkit.ValueCallback;

import com.uc.webview.export.internal.utility.ZipHelper;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public final class ZipSetupTask extends UCSetupTask<ZipSetupTask, ZipSetupTask>
{
    /**
     * Options are applied only when given; ucmLibDir and ucmZipDir are set to null either way.
     */
    public static AbstractSetupTask createTask( ConcurrentHashMap<String, Object> options ) {
        AbstractSetupTask ucmSetupTask = new UcmSetupTask();
        if ( options != null ) {
            ucmSetupTask.setOptions( options );
        }
        ucmSetupTask.setup( "ucmLibDir", null ).setup( "ucmZipDir", null );
        return ucmSetupTask;
    }

    public final void run() {
        Context context = ( Context ) getOption( "CONTEXT" );
        String zipFilePath = ( String ) getOption( "ucmZipFile" );
        ValueCallback statCallback = ( ValueCallback ) getOption( "stat" );
        File file = ( File ) ScanEntry.dispatch( 10003, context );
        // Extraction is skipped only when the directory already has entries and ZipHelper reports
        // no need to extract; an empty directory always leads to extraction. Returning here fires
        // no callback.
        if ( file.list().length > 0 && !ZipHelper.shouldExtract( context, file.getAbsolutePath(), zipFilePath ) ) {
            return;
        }
        DecompressTask decompressTask = new DecompressTask().invoke( 10001, this ).setup( "CONTEXT", context ).onEvent( "stat", new InvokeStatCallback( this, statCallback ) );
        decompressTask = decompressTask.onEvent( "success", new CallbackTask( this, context, zipFilePath, statCallback ) );
        decompressTask.start();
    }
}
