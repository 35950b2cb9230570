package com.taobao.phenix.builder;

import com.taobao.phenix.cache.Cache;
import com.taobao.phenix.cache.memory.CachedImage;
import com.taobao.phenix.cache.memory.LruImageCache;

/**
 * it is an holder of the memory cache of decoded images
 * if none is given, a {@link LruImageCache} of 1/8 of the heap is built
 *
 */
public class MemoryCacheHolder {
    private Cache<String, CachedImage> memCache;

    private boolean initialized;

    public synchronized Cache<String, CachedImage> getMemCache() {
        // After the first call the same cache is always returned. Synchronized keeps two first
        // calls from building two caches.
        if (initialized) {
            return memCache;
        }
        initialized = true;
        if (memCache == null) {
            // Example: a 256 MB heap limit gives a 32 MB cache. The min keeps a huge limit within
            // int.
            memCache = new LruImageCache((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8));
        }
        return memCache;
    }
}
