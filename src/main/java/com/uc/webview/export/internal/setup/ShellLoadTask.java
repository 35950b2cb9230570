package com.uc.webview.export.internal.setup;

import com.uc.webview.export.internal.SDKFactory;

/**
 * Binds the SDK shell to the loaded core: the shell's web view must come from the shell class
 * loader (the core's when there is none). The core then counts as loaded, type 1.
 */
final class ShellLoadTask extends UCSetupTask<ShellLoadTask, ShellLoadTask> {
    private ClassLoader mShellCL;

    ShellLoadTask setSdkShellClassLoader(ClassLoader classLoader) {
        mShellCL = classLoader;
        return this;
    }

    @Override
    public void run() {
        try {
            // false: the class is looked up but not initialized, so none of the shell's static
            // code runs here.
            Class.forName("com.uc.webview.export.WebView", false, mShellCL != null ? mShellCL : mCL);
        } catch (ClassNotFoundException e) {
            throw new UCSetupException(UCSetupException.SHELL_NOT_FOUND, e.toString());
        }
        // The core type reads 1 before the set-up is recorded as loaded.
        SDKFactory.invoke(10021, 1);
        Integer verifyPolicy = (Integer) getOption("VERIFY_POLICY");
        // A missing VERIFY_POLICY is recorded as 0.
        setLoadedUCM(new SetupConfig(getContext(), mUCM, mCL, mShellCL, false, false, null, 1, false, verifyPolicy == null ? 0 : verifyPolicy));
    }
}
