// Stand-in for the image loader's compat disk cache: the fetched bytes of each image in a file
// named by the MD5 of its URL, in the dir set by f, read and written as g allows.
package com.taobao.phenix.compat;

import com.taobao.phenix.cache.disk.DiskCacheSupplier;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

public class d implements DiskCacheSupplier {

    @Override
    public void init() {
        File dir = f.cacheDir();
        if (dir != null) {
            dir.mkdirs();
        }
    }

    private static File fileOf(String key) {
        File dir = f.cacheDir();
        if (dir == null) {
            return null;
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return new File(dir, String.format("%032x", new BigInteger(1, md5)));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public byte[] get(String key) {
        File file = g.sRead ? fileOf(key) : null;
        try {
            return file != null && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public boolean put(String key, byte[] data) {
        File file = g.sWrite ? fileOf(key) : null;
        if (file == null) {
            return false;
        }
        try {
            // Written aside and renamed, so a reader never sees half a file.
            File tmp = new File(file.getPath() + ".tmp");
            Files.write(tmp.toPath(), data);
            return tmp.renameTo(file);
        } catch (IOException e) {
            return false;
        }
    }
}
