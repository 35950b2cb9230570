// Stand-in for the UC web-view SDK's zip helper: whether a core zip is newer than what was unpacked.
package com.uc.webview.export.internal.utility;

import android.content.Context;

import java.io.File;

public class ZipHelper {
    public static boolean shouldExtract(Context context, String dirPath, String zipPath) {
        long unpacked = 0;
        File[] files = new File(dirPath).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            unpacked = Math.max(unpacked, files[i].lastModified());
        }
        return new File(zipPath).lastModified() > unpacked;
    }
}
