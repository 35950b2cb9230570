/*
 * Sets up a core from a decompressed file located by SdCoreHelper, but only when the global option
 * process_private_data_dir_suffix is "0". In that case it registers its success, exception, setup
 * and switch handlers, looks up the file path, and adjusts the verify policy from the sc_vrfplc
 * param. It then starts a UcmSetupTask given only that zip file. A progress flag records the last
 * step reached and is logged when run ends; every failure, including a missing file, is caught and
 * only logged.
 */
package com.uc.webview.export.internal.setup;

import com.uc.webview.export.extension.ExtensionHelper;
import com.uc.webview.export.internal.stats.StatRecorder;
import com.uc.webview.export.internal.utility.Logger;
import com.uc.webview.export.internal.utility.SdCoreHelper;
import com.uc.webview.export.internal.utility.StringHelper;

public class SecureCoreSetupTask extends ChainedSetupTask
{
    /**
     * Also used as the log tag by the callback classes of this task.
     */
    static String TAG = "bd";
    private static long FLAG_INIT = 1;
    /**
     * The flags are 1, 2, 4, 8 and 16, and run stores one at a time. The logged value therefore
     * shows the last step reached: 8 when no file was found, 4 once verification began, 16 when
     * skipped.
     */
    private static long FLAG_CHECKED = FLAG_INIT << 1;
    private static long FLAG_VERIFY = FLAG_INIT << 2;
    private static long FLAG_NO_CORE = FLAG_INIT << 3;
    private static long FLAG_SKIP = FLAG_INIT << 4;

    public void run() {
        // Progress flag, logged when the run ends
        long stat = FLAG_CHECKED;
        try {
            StatRecorder.INSTANCE.addStat( "csc_scftc" );
            if ( "0".equals( ( String ) ExtensionHelper.getGlobalOption( "process_private_data_dir_suffix" ) ) ) {
                onEvent( "success", new SuccessCallback( this ) ).onEvent( "exception", new ExceptionCallback( this ) ).onEvent( "setup", new SetupCallback( this ) ).onEvent( "switch", new SwitchNoopCallback( this ) );
                String sdCoreDecFilePath = SdCoreHelper.getSdCoreDecFilePath( getContext().getApplicationContext() );
                Logger.log( TAG, ".run sdCoreDecFilePath: " + sdCoreDecFilePath );
                if ( StringHelper.isEmpty( sdCoreDecFilePath ) ) {
                    stat = FLAG_NO_CORE;
                    StatRecorder.INSTANCE.addStat( "csc_scfe" );
                    // This is caught by run's own catch, so it is logged with stat 8 and not
                    // passed to callers.
                    throw new UCSetupException( 3035, TAG + " not found uc core" );
                }
                stat = FLAG_VERIFY;
                Integer verifyPolicy = ( Integer ) mOptions.get( "VERIFY_POLICY" );
                String verifyPolicyParam = ExtensionHelper.getParam( "sc_vrfplc" );
                if ( "sc_vrfaha".equals( verifyPolicyParam ) ) {
                    // OR with 0xc000007f sets bits 0 to 6 and the two top bits. For example, a
                    // policy of 0 becomes 0xc000007f, a negative int.
                    verifyPolicy = verifyPolicy | 0xc000007f;
                } else if ( "sc_vrfahs".equals( verifyPolicyParam ) ) {
                    // Sets the same bits, then clears the sign bit, so a policy of 0 becomes
                    // 0x4000007f.
                    verifyPolicy = ( verifyPolicy | 0xc000007f ) & Integer.MAX_VALUE;
                }
                StatRecorder.INSTANCE.addStat( "csc_scfd" );
                // The new task gets only the zip path and scst_flag true. The dex, so, resource,
                // config and kernel-dir options are set to null.
                AbstractSetupTask setupTask = new UcmSetupTask().invoke( 10001, this ).invoke( 10002, mCallbacks ).setOptions( mOptions ).setup( "VERIFY_POLICY", verifyPolicy ).setup( "dexFilePath", null ).setup( "soFilePath", null ).setup( "resFilePath", null ).setup( "ucmCfgFile", null ).setup( "ucmKrlDir", null ).setup( "ucmZipFile", sdCoreDecFilePath ).setup( "scst_flag", true );
                // The callback table goes to the new task, and this task keeps no reference to it.
                mCallbacks = null;
                resetCrashFlag();
                setupTask.start();
            } else {
                stat = FLAG_SKIP;
            }
            Logger.log( TAG, ".run stat: " + stat );
        } catch ( Throwable th ) {
            Logger.log( TAG, ".run stat: " + stat );
        }
    }
}
