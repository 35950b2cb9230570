/*
 * Runs setup in thick mode, where the kernel classes come from the SDK's own class loader. It
 * requires exactly one scanned UCM package and optionally verifies that package's signature and
 * dex file, as chosen by the VERIFY_POLICY bits. It then reports the verification statistics and
 * adopts the loader that loaded ScanEntry. Finally it leaves the loaded and finished flags false
 * and emits the start statistic.
 */
package com.uc.webview.export.internal.setup;

import android.content.Context;
import android.util.Pair;

import com.uc.webview.export.cyclone.CycloneStats;

import java.util.List;

public final class ThickSetupTask extends UCSetupBase {
    @Override
    public final void run() {
        setup("dexFilePath", null);

        Context context = (Context) mOptions.get("CONTEXT");

        // scan the UCM packages; thick mode needs exactly one
        List<ScanEntry> scanEntryList = ScanEntry.scan(context, mOptions);
        // Zero packages and several packages both fail with code 3015.
        if (scanEntryList.size() != 1) {
            throw new UCSetupException(3015, "1 UCMPackage expected for thick mode.");
        }

        // 校验Apk，DEX
        Integer verifyPolicy = (Integer) mOptions.get("VERIFY_POLICY");
        ScanEntry ucm = scanEntryList.get(0);
        mUCM = ucm;
        long verifyTime = 0;
        long verifySize = 0;
        // Value 8 requests the signature check and value 32 the dex check; a policy of 40 runs
        // both and sums their times and sizes, while null or 0 skips both, so the report below
        // carries zeros.
        if (verifyPolicy != null && (verifyPolicy & 8) != 0) {
            CycloneStats cycloneStats = new CycloneStats();
            verifySignature(ucm, context, ScanEntry.class.getClassLoader(), verifyPolicy);
            verifyTime += cycloneStats.getTime();
            verifySize += cycloneStats.getSize();
        }
        if (verifyPolicy != null && (verifyPolicy & 32) != 0) {
            CycloneStats cycloneStats = new CycloneStats();
            verifyDexFile(ucm, context, ScanEntry.class.getClassLoader(), verifyPolicy);
            verifyTime += cycloneStats.getTime();
            verifySize += cycloneStats.getSize();
        }
        reportStat("sdk_vrf", false, verifyPolicy, "thick", verifySize, verifyTime);

        mCL = ScanEntry.class.getClassLoader();
        loaded = false;
        finished = false;
        // 统计信息回调
        callbackStat(new Pair<>("sdk_stp_s", null));
    }
}
