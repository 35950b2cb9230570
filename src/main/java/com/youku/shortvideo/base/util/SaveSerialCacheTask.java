/*
 * Runnable queued by DataUtils.saveSerialCacheToLocal that Java-serializes one object into
 * "Serial_" plus the given name inside the cache folder, creating the folder if it is missing.
 * Afterwards, whether the write worked or not, it passes the folder and file to
 * DataUtils.trimCache so the running cache size counts the new file.
 */
package com.youku.shortvideo.base.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

final class SaveSerialCacheTask implements Runnable {

    final String filename;
    final Serializable content;

    SaveSerialCacheTask(String filename, Serializable content) {
        this.filename = filename;
        this.content = content;
    }

    @Override
    public void run() {
        File file = null, dir = null;
        FileOutputStream out = null;
        try {
            dir = new File(DataUtils.URLCacheDataPath);
            if (!dir.exists()) {
                Constants.debug(DataUtils.TAG, "make dir ", dir.mkdirs());
            }
            // The prefix makes these names differ from the ones SaveUrlCacheTask writes for the
            // same filename.
            file = new File(DataUtils.URLCacheDataPath, "Serial_" + filename);
            out = new FileOutputStream(file);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(out);
            // Every object reachable from content must be serializable; otherwise writeObject
            // throws, the error is logged, and the file may be left partly written.
            objectOutputStream.writeObject(content);
            objectOutputStream.close();
            out.close();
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

        // Called after failures too; trimCache adds the file's length, which is 0 for a file that
        // does not exist.
        DataUtils.trimCache(dir, file);
    }
}
