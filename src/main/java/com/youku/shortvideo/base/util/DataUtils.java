/*
 * Writes cached data to files in one folder on external storage and keeps that folder under a size
 * cap. The two save methods queue tasks on a single-thread executor, and each task writes its file
 * and then calls trimCache. trimCache keeps a running byte total in the static cacheSize and
 * deletes the oldest files once the total reaches 10 MB. toDataStr is separate: it builds a JSON
 * object string from a map with fastjson.
 */
package com.youku.shortvideo.base.util;

import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DataUtils {

    static final String TAG = "DataUtils";
    public static boolean enabled = true;
    /**
     * Built once at class load; every cache task writes into this folder.
     */
    public static final String URLCacheDataPath;
    public static int status = 0;

    static {
        URLCacheDataPath = Environment.getExternalStorageDirectory().getPath() + "/youku/cacheData/";
    }

    /**
     * The cache files are written one after another on this thread.
     */
    static final ExecutorService cacheExecutor = Executors.newSingleThreadExecutor();

    /**
     * Returns at once; the file is written later on cacheExecutor, so it may not exist yet when
     * this call returns.
     */
    public static void saveUrlCacheToLocal(String filename, String content) {
        cacheExecutor.execute(new SaveUrlCacheTask(filename, content));
    }

    /**
     * Same as saveUrlCacheToLocal, but the task Java-serializes the object into a file whose name
     * gets the prefix "Serial_".
     */
    public static void saveSerialCacheToLocal(String filename, Serializable content) {
        cacheExecutor.execute(new SaveSerialCacheTask(filename, content));
    }

    /**
     * 将Map类型的数据转化为json格式字符串类型的数据
     */
    public static String toDataStr(Map<String, Object> param) {
        StringBuilder dataStr = new StringBuilder(64);
        dataStr.append("{");
        if (param != null && !param.isEmpty()) {
            Iterator<Map.Entry<String, Object>> it = param.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                Object objKey = entry.getKey();
                Object objValue = entry.getValue();
                // Entries with a null key or value are dropped, so a null, empty or all-null map
                // yields "{}".
                if (objKey == null || objValue == null) {
                    continue;
                }
                try {
                    dataStr.append(JSON.toJSONString(objKey)).append(":");
                    // An empty string is quoted by fastjson. A value whose text is only digits is
                    // written bare, so the String "42" and the Integer 42 both come out as 42.
                    // Booleans are written as true/false, and everything else goes through
                    // fastjson.
                    if (TextUtils.isEmpty(objValue.toString())) {//空字符串
                        dataStr.append(JSON.toJSONString(objValue));
                    } else if (TextUtils.isDigitsOnly(objValue.toString())) {//数字字符串
                        dataStr.append(objValue);
                    } else if (Boolean.TRUE.equals(objValue)) {//true
                        dataStr.append(true);
                    } else if (Boolean.FALSE.equals(objValue)) {//false
                        dataStr.append(false);
                    } else{
                        dataStr.append(JSON.toJSONString(objValue));
                    }
                    dataStr.append(",");
                } catch (Throwable e) {
                    // The failed entry is logged and the loop moves on to the next one.
                    Constants.error("mtopsdk.ReflectUtil", new StringBuilder(64).append("[converMapToDataStr] convert key=").append(objKey).append(",value=").append(objValue)
                            .append(" to dataStr error.").toString(), e);
                }

            }
            // Drops the comma left by the last entry, so {"a":1, becomes {"a":1 before the closing
            // brace. When no entry was written the length is 1, and the lone "{" is kept.
            int length = dataStr.length();
            if (length > 1) { //去掉最后一个','
                dataStr.deleteCharAt(length - 1);
            }
        }

        return dataStr.append("}").toString();
    }

    /**
     * Orders files by last-modified time, oldest first, so trimCache deletes from the start of the
     * sorted array.
     */
    static class FileTimeComparator implements Comparator<File> {

        @Override
        public int compare (File o1, File o2) {
            return compareFiles(o1, o2);
        }

        public int compareFiles(File f1, File f2) {
            if (f1.lastModified() > f2.lastModified()) {
                return 1;
            } else {
                if (f1.lastModified() == f2.lastModified()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        }
    }

    /**
     * Running byte total of the cache folder, updated by every save task through trimCache; 0
     * means unknown and forces a recount from the folder listing. The save tasks all run on the
     * one executor thread, so their updates do not overlap.
     */
    private static int cacheSize = 0;
    /**
     * When the total is unknown, it sums every listed file, which already includes nowFile;
     * otherwise it adds only nowFile's length.
     */
    public static void trimCache(final File dir, File nowFile) {
        if (dir == null) {
            return;
        }
        final File[] files = dir.listFiles();
        if (cacheSize == 0) {
            if (files == null) {
                return;
            }
            for (File f : files) {
                cacheSize += f.length();
            }
        } else if (nowFile != null) {
            cacheSize += nowFile.length();
            Constants.debug(TAG, "cacheData after add file ", cacheSize);
        }
        // once the cache reaches 10 MB, delete the oldest 40% of the files and recount
        if (cacheSize >= 10 * 1024 * 1024) {
            // The folder is gone or was emptied by other code: nothing to trim, recount next time.
            if (files == null || files.length == 0) {
                cacheSize = 0;
                return;
            }
            // Deletes 40% of the files plus one, truncated: 10 files give (int)(4.0+1) = 5, and 3
            // files give (int)(2.2) = 2.
            final int count = (int) (files.length * 0.4 + 1);
            int i;
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            // A sort failure is only logged; the deletions then follow the array's current order.
            try {
                Arrays.sort(files, (new FileTimeComparator()));
            } catch (Exception e) {
                Constants.error(TAG, "NetworkUtils", e);
            }
            // Becomes true if at least one delete succeeded.
            boolean deleted = false;
            for (i = 0; i < count; i++) {
                deleted |= files[i].delete();
            }
            // Reset so the recursive call recounts the remaining files and trims again while still
            // at or above 10 MB; if no file could be deleted, the next write recounts instead.
            cacheSize = 0;
            if (deleted) {
                trimCache(dir, null);
            }
        }
    }
}
