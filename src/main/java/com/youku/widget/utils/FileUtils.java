/*
 * Reads and writes whole files under the app's private files directory, addressed by a path
 * relative to it. The string helpers encode or decode UTF-8 and hand off to the byte helpers,
 * which do the actual I/O. Writing creates any missing parent directories and overwrites the
 * target. Both directions log failures and return false or null instead of throwing, and each
 * stream is closed through closeQuietly in a finally block.
 */
package com.youku.widget.utils;

import android.content.Context;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {


    /**
     * Accepts null and swallows any close error, so it can sit in a finally block without
     * replacing the result the caller already decided on.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    // 保存字符串到本地文件，filename 为相对地址
    public static boolean saveString(Context context, String text, String filename) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        return saveBytes(context, data, filename);
    }

    public static boolean saveBytes(Context context, byte[] data, String filename) {
        FileOutputStream stream = null;

        try {
            File parentDir = context.getFilesDir();
            File file = new File(parentDir, filename);
            // The target is resolved under getFilesDir(); when the resolved file has no parent
            // directory the write is refused with false.
            File dir = file.getParentFile();
            if (dir == null) {
                Log.e("FileUtils", "saveBytesToFile: no parent for " + file);
                return false;
            }

            // mkdirs builds the whole missing chain, so a filename like "a/b/c.json" creates
            // files/a/b before the write.
            if (dir != null && !dir.exists()) {
                if (!dir.mkdirs()) {
                    Log.e("FileUtils", "saveBytesToFile: can not create " + dir);
                    return false;
                }
            }

            // Opening without append mode truncates an existing file, so each save replaces the
            // previous contents completely.
            stream = new FileOutputStream(file);
            stream.write(data);
            stream.flush();

            return true;
        } catch (Exception e) {
            Log.e("FileUtils", "saveBytesToFile: " + e.getMessage(), e);
        } finally {
            closeQuietly(stream);
        }

        return false;
    }

    public static String readString(Context context, String filename) {
        byte[] data = readBytes(context, filename);
        if (data == null) {
            return null;
        }

        try {
            return new String(data, "UTF-8");
        } catch (Exception e) {
        }
        return null;
    }

    public static byte[] readBytes(Context context, String filename) {
        return readBytesFrom(context, context.getFilesDir(), filename);
    }

    private static byte[] readBytesFrom(Context context, File parentDir, String filename) {

        FileInputStream stream = null;

        try {
            File file = new File(parentDir, filename);
            if (!file.exists()) {
                Log.w("FileUtils", "readFileToBytes: no " + file);
                return null;
            }
            // The buffer is sized from the file length taken before opening; the loop stops at
            // that size or at end of stream, and if the stream ends early the unfilled tail of buf
            // stays zero.
            int size = (int) file.length();
            byte[] buf = new byte[size];
            stream = new FileInputStream(file);

            int offset = 0;

            while (offset < size) {
                // read may return fewer bytes than asked for, so the offset advances by the count
                // actually read until the buffer is full.
                int read = stream.read(buf, offset, size - offset);
                if (read < 0) {
                    break;
                }
                offset += read;
            }

            return buf;
        } catch (Exception e) {
            Log.e("FileUtils", "readFileToBytes: " + e.getMessage(), e);
        } finally {
            closeQuietly(stream);
        }
        return null;
    }
}
