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
     * Only a call before the first getDiskCache counts; once built the supplier stays, as a second
     * set-up of the loader may call this again.
     */
    public synchronized DiskCacheHolder with(DiskCacheSupplier supplier) {
        if (!initialized) {
            this.diskCache = supplier;
        }
        return this;
    }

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
