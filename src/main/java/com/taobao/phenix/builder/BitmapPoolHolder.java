package com.taobao.phenix.builder;

import android.os.Build;

import com.taobao.pexode.Pexode;
import com.taobao.phenix.bitmap.BitmapPool;
import com.taobao.phenix.cache.Cache;
import com.taobao.phenix.cache.memory.CachedImage;
import com.taobao.phenix.intf.Phenix;

/**
 * it holds the global {@link BitmapPool}, and construct it if needed
 * it is taken from the memory cache when that cache is also a bitmap pool
 *
 */
public class BitmapPoolHolder {
    private Integer maxSize;

    private boolean initialized;
    private BitmapPool bitmapPool;

    public synchronized BitmapPool getBitmapPool() {
        if (Pexode.isBitmapPoolEnabled()) {
            // bitmaps are pooled by Pexode instead
            return null;
        }
        // A null pool is retried on every call, since the memory cache may become a pool later;
        // initialized alone does not short-circuit.
        if (initialized && bitmapPool != null) {
            return bitmapPool;
        }
        initialized = true;
        if (bitmapPool == null) {
            Cache<String, CachedImage> memCache = Phenix.instance().memCacheHolder().getMemCache();
            // The memory cache is reused as the pool only on KitKat and above and only if it
            // implements BitmapPool. Example: a cache of 40 MB with no maxSize gives a 10 MB pool.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && memCache instanceof BitmapPool) {
                bitmapPool = (BitmapPool) memCache;
                if (maxSize != null) {
                    bitmapPool.setMaxPoolSize(maxSize);
                } else {
                    //the default maximum cache size is 1/4 of memory cache size
                    bitmapPool.setMaxPoolSize(memCache.maxSize() / 4);
                }
            }
        } else if (maxSize != null) {
            bitmapPool.setMaxPoolSize(maxSize);
        }
        return bitmapPool;
    }
}
