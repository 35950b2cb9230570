package com.uc.webview.export.internal.setup;

import android.util.Pair;

import com.uc.webview.export.internal.uc.CoreEngine;

import java.io.File;

/**
 * Loads the core of the package: starts the awaited verify beside it, then hands the engine its
 * native libraries and reports the core version. A process keeps the first core it loaded.
 */
final class CoreLoadTask extends UCSetupTask<CoreLoadTask, CoreLoadTask> {
    @Override
    public void run() {
        SetupConfig loaded = getTotalLoadedUCM();
        // Only a loaded set-up of loadType 2 lets another core load here. Any other means a
        // restart.
        if (loaded != null && loaded.loadType != 2) {
            throw new UCSetupException(UCSetupException.NEED_RESTART, "a core is loaded already");
        }
        VerifyTask verifyTask = (VerifyTask) getOption("verify_task");
        if (verifyTask != null) {
            // It is not awaited here. PrecreateWebViewTask waits for its result once the shell is
            // loaded.
            verifyTask.setUCM(mUCM).setClassLoader(mCL).start();
        }
        File libDir = new File(mUCM.pathPair.second);
        // pathPair.second is the folder that ScanEntry.scan found to hold the core libraries.
        CoreEngine.load(libDir.getPath(), libDir.list(new KrUcSoFilter()));
        callbackStat(new Pair<String, Object>("sdk_ver", new VersionMap()));
    }
}
