/*
 * Accepts only file names that start with "uc_temp_dec_", so a directory listing made with this
 * filter returns just those files.
 */
package com.uc.webview.export.internal.setup;

import java.io.File;
import java.io.FilenameFilter;

final class TempDecFileFilter implements FilenameFilter {
    @Override
    public final boolean accept(File dir, String filename) {
        return filename.startsWith("uc_temp_dec_");
    }
}
