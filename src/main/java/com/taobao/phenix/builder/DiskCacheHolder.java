package com.taobao.phenix.builder;

import com.taobao.phenix.cache.disk.DiskCacheSupplier;

/**
 * this only holds the disk cache instance.
 *
 */
public class DiskCacheHolder {
    private boolean initialized;
    private DiskCacheSupplier diskCache;

    /**
     * Not synchronized, so concurrent first calls may call init more than once. A null supplier
     * stays null after the first call.
     */
    public DiskCacheSupplier getDiskCache() {
        if (initialized) {
            return diskCache;
        }
        initialized = true;
        if (diskCache != null) {
            diskCache.init();
        }
        return diskCache;
    }
}
