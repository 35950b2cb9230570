/*
 * Forwards the stat of a finished decompress task to the stat callback that ZipSetupTask read from
 * its options.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

final class InvokeStatCallback implements ValueCallback
{
    final ValueCallback callback;
    final ZipSetupTask setupTask;

    InvokeStatCallback( ZipSetupTask zipSetupTask, ValueCallback valueCallback ) {
        this.setupTask = zipSetupTask;
        this.callback = valueCallback;
    }

    public final void onReceiveValue( Object object ) {
        DecompressTask decompressTask = ( DecompressTask ) object;
        // The stat option may be absent; a null callback simply drops the stat.
        if ( this.callback != null ) {
            this.callback.onReceiveValue( decompressTask.getStat() );
        }
    }
}
