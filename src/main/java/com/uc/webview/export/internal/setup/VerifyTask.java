package com.uc.webview.export.internal.setup;

/**
 * The verify that the load waits for (policy bits 0x10 and 0x80000000, see UcmSetupBase): checks
 * the signature and the dex files of the package on a thread of its own and posts the result, 0 or
 * 4 with the exception.
 */
final class VerifyTask extends UCSetupBase {
    SyncResult syncResult;
    Integer verifyPolicy;

    @Override
    public void run() {
        // Both bits must be set: 0x80000010 passes, 0x10 alone does not. A null policy or a
        // missing bit returns without posting any result.
        if (verifyPolicy == null || (verifyPolicy & 0x80000010) != 0x80000010) {
            return;
        }
        try {
            verifySignature(mUCM, getContext(), mCL, verifyPolicy);
            verifyDexFile(mUCM, getContext(), mCL, verifyPolicy);
            syncResult.setResult(0, null);
        } catch (UCSetupException e) {
            syncResult.setResult(4, e);
        }
    }
}
