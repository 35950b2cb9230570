/*
 * Drives setup as a chain. Run prepares a verify task sharing a SyncResult, then starts the UCM
 * task made by the subclass with that verify task as an option; the task's success continues in
 * ThinSetupCallback. The subclass supplies only createUcmTask, and loadTask keeps the started
 * task.
 */
package com.uc.webview.export.internal.setup;

public abstract class UcmSetupBase extends AbstractSetupTask
{
    protected UCSetupBase loadTask;

    protected abstract UCSetupBase createUcmTask();

    public void run() {
        SyncResult syncResult = new SyncResult();
        VerifyTask verifyTask;
        // The SyncResult monitor is held while the tasks are built and started, so any other
        // thread calling setResult or waitResult on it blocks until this block ends.
        synchronized ( syncResult ) {
            verifyTask= ( VerifyTask ) ( new VerifyTask().setOptions( mOptions ) );
            verifyTask.syncResult = syncResult;
            verifyTask.verifyPolicy = ( Integer ) verifyTask.mOptions.get( "VERIFY_POLICY" );
            // Result 7 is posted right away unless both policy bits are set
            if ( verifyTask.verifyPolicy != null ) {
                int required = 0;
                boolean policyBit4Set = ( verifyTask.verifyPolicy & 16 ) != 0;
                boolean policySignBitSet = ( verifyTask.verifyPolicy & Integer.MIN_VALUE ) != 0;
                // For example, a policy of 0xc000007f has bit 4 and the sign bit set, so no result
                // is posted now. A policy of 0x4000007f lacks the sign bit and gets result 7 at
                // once.
                if (policyBit4Set && policySignBitSet ) {
                    required = 1;
                }
                if (required == 0) {
                    verifyTask.syncResult.setResult( 7, null );
                }
            } else {
                verifyTask.syncResult.setResult( 7, null );
            }
            loadTask = createUcmTask().invoke( 10001, this ).setOptions( mOptions ).setup( "verify_task", verifyTask ).onEvent( "stat", new UCSubSetupTask.StatForwarder() ).onEvent( "exception", new UCAsyncTask.ExceptionForwarder() ).onEvent( "stop", new UCAsyncTask.StopForwarder() ).onEvent( "success", new ThinSetupCallback( this, syncResult ) ).start();
        }
    }
}
