// Stand-in for the image loader's disk cache interface: the fetched bytes of an image by URL.
package com.taobao.phenix.cache.disk;

public interface DiskCacheSupplier {

    void init();

    /** The bytes kept for the key, or null. */
    byte[] get(String key);

    boolean put(String key, byte[] data);
}
