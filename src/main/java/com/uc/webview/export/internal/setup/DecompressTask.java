/*
 * Every entry of the zip is streamed under a timestamped temp folder while the bytes written are
 * counted. Only after the whole zip is out is the old unpack folder removed and the temp folder
 * renamed into its place. On an I/O failure the partial temp folder is deleted and the error is
 * thrown as a set-up exception. The static recursive delete is also used by the cleanup and
 * browser set-up tasks.
 */
package com.uc.webview.export.internal.setup;

import android.util.Pair;

import com.uc.webview.export.cyclone.Stopwatch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks the core zip (ucmZipFile) into a uc_temp_dec_ folder beside the unpack folder, then puts
 * it in the unpack folder's place and reports the size and time.
 */
final class DecompressTask extends UCSetupTask<DecompressTask, DecompressTask> {
    @Override
    public void run() {
        Stopwatch stopwatch = new Stopwatch();
        File dir = (File) ScanEntry.dispatch(10003, getContext());
        // The current time in the name keeps each attempt's folder apart; names of this form are
        // what the post-unzip cleanup removes.
        File temp = new File(dir.getParentFile(), "uc_temp_dec_" + System.currentTimeMillis());
        long size = 0;
        try (ZipFile zip = new ZipFile((String) getOption("ucmZipFile"))) {
            // One 8 KB buffer is reused for every entry.
            byte[] buffer = new byte[8192];
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                File file = new File(temp, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // A zip may list a file without its folder entries, so the parent folders are made
                // before each file.
                file.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(file)) {
                    // The loop stops when read returns -1. The size counts only bytes written, so
                    // entries of 10000 and 5000 bytes give size=15000.
                    for (int n; (n = in.read(buffer)) > 0; size += n) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            delete(temp);
            // String.valueOf guards against a null message. A message naming ENOSPC maps to the
            // no-disk-space code; anything else maps to a decompress failure.
            boolean noSpace = String.valueOf(e.getMessage()).contains("ENOSPC");
            throw new UCSetupException(noSpace ? UCSetupException.NO_DISK_SPACE : UCSetupException.DECOMPRESS_FAILED, e.toString());
        }
        // The old folder is removed only once the new one is complete, so a failed unzip leaves
        // the previous core where it was.
        delete(dir);
        temp.renameTo(dir);
        callbackStat(new Pair<String, Object>("sdk_dec", "size=" + size + ",time=" + stopwatch.elapsedMillis()));
    }

    /**
     * Children are deleted before the folder itself. For a plain file or a missing path, listFiles
     * gives null, so the file is simply deleted.
     */
    static void delete(File file) {
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        file.delete();
    }
}
