/*
 * Handles an exception reported by a browser setup sub-task. It first notifies the global setup
 * exception callback if one is set. It then either starts the pending fallback task or records the
 * exception on the owning BrowserSetupTask, and in some cases deletes the extracted core first
 * when no core is loaded.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import com.uc.webview.export.internal.SDKFactory;

final class BrowserSetupExceptionCallback implements ValueCallback
{
    final BrowserSetupTask task;

    BrowserSetupExceptionCallback( BrowserSetupTask browserSetupTask ) {
        this.task = browserSetupTask;
    }

    public final void onReceiveValue( Object object ) {
        AbstractSetupTask abstractSetupTask = ( AbstractSetupTask ) object;
        if ( SDKFactory.setupExceptionCallback != null ) {
            SDKFactory.setupExceptionCallback.onReceiveValue( abstractSetupTask.getException() );
        }
        if ( this.task.fallbackTask != null ) {
            this.task.callStatException( "sdk_stp_rep_exc", abstractSetupTask.getException() );
            this.task.fallbackTask.invoke( 10001, this.task ).onEvent( "success", this.task.fallbackSuccessCallback ).onEvent( "exception", this.task.fallbackExceptionCallback ).start();
            // Clearing the fallback makes it one-shot: a second failure skips this branch and
            // records the exception instead. Returning here leaves the task's exception unset
            // while the fallback runs.
            this.task.fallbackTask = null;
            return;
        } else if ( BrowserSetupTask.noCoreLoaded() ) {
            UCSetupException exception = abstractSetupTask.getException();
            // The extracted core is discarded only for disk-space or need-restart error codes, and
            // only while no core is loaded; any other code keeps the files.
            if ( this.task.isNoDiskSpaceError( exception.errCode() ) || this.task.isNeedRestartError( exception.errCode() ) ) {
                this.task.deleteExtractedCore();
            }
        }
        this.task.setException( abstractSetupTask.getException() );
    }
}
