// Stand-in for the UC web-view SDK's SD-card core helper: the decompressed core file left on the
// card (the app's external files folder here), and its removal when setting it up fails.
package com.uc.webview.export.internal.utility;

import android.content.Context;

import java.io.File;

public class SdCoreHelper {
    static File sdCoreDecFile(Context context) {
        return new File(context.getExternalFilesDir(null), "uc_sdcore_dec.zip");
    }

    public static String getSdCoreDecFilePath(Context context) {
        File file = sdCoreDecFile(context);
        return file.isFile() ? file.getPath() : null;
    }

    /** A core that failed to set up is not tried again. */
    public static void handleSetupException(Context context) {
        sdCoreDecFile(context).delete();
    }
}
