package com.uc.webview.export.internal.setup;

/**
 * The core set-up: unpacks the core zip when one is given, then sets up the package found (thick)
 * and chains its load (see UcmSetupBase). It runs under the crash improver.
 */
public class UcmSetupTask extends UcmSetupBase {
    @Override
    protected UCSetupBase createUcmTask() {
        return new ThickSetupTask();
    }

    @Override
    public void run() {
        if (getOption("ucmZipFile") != null) {
            new ZipSetupTask().invoke(10001, this).start();
            // An exception set during the unpack ends the run before the package set-up.
            if (getException() != null) {
                return;
            }
        }
        super.run();
    }

    @Override
    void execute() {
        // Runs under the crash improver rather than plainly.
        executeGuarded();
    }
}
