/*
 * Runnable queued by DataUtils.saveUrlCacheToLocal that writes a string as UTF-8 bytes into the
 * named file in the cache folder, replacing any earlier content. It then passes the folder and
 * file to DataUtils.trimCache, which counts the file toward the cache total and trims the folder
 * at 10 MB.
 */
package com.youku.shortvideo.base.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

final class SaveUrlCacheTask implements Runnable {

    final String filename;
    final String content;

    SaveUrlCacheTask(String filename, String content) {
        this.filename = filename;
        this.content = content;
    }

    @Override
    public void run() {
        File file = null, dir = null;
        OutputStream out = null;
        try {
            dir = new File(DataUtils.URLCacheDataPath);
            if (!dir.exists()) {
                // Creates the missing parent folders too; the result is just logged.
                Constants.debug(DataUtils.TAG, "make dir ", dir.mkdirs());
            }
            file = new File(DataUtils.URLCacheDataPath, filename);
            out = new FileOutputStream(file);
            // A null content throws here; the error is logged, an empty file is left behind, and
            // trimCache still runs.
            byte byteArray[] = content.getBytes("utf-8");
            out.write(byteArray);
        } catch (Exception e) {
            Constants.error(DataUtils.TAG, "saveUrlCacheToLocal()", e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                    out = null;
                }
            } catch (Exception e) {
                Constants.error(DataUtils.TAG, "saveUrlCacheToLocal()", e);
            }
        }

        DataUtils.trimCache(dir, file);
    }
}
