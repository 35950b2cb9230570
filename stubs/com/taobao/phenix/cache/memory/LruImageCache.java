// Stand-in for the image loader's memory cache (part of the Phenix core stand-in): decoded images
// by URL in an LRU bounded by bytes. It is also the bitmap pool: bitmaps it evicts are kept, up to
// the pool size, and handed out again to whoever asks for a bitmap of the same size and config.
package com.taobao.phenix.cache.memory;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.taobao.phenix.bitmap.BitmapPool;
import com.taobao.phenix.cache.Cache;

import java.util.Iterator;
import java.util.LinkedList;

public class LruImageCache implements Cache<String, CachedImage>, BitmapPool {

    private final LruCache<String, CachedImage> lru;
    private final LinkedList<Bitmap> pool = new LinkedList<>();
    private int poolBytes;
    private int maxPoolSize;

    public LruImageCache(int maxSize) {
        lru = new LruCache<String, CachedImage>(maxSize) {
            @Override
            protected int sizeOf(String key, CachedImage value) {
                return value.getSize();
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, CachedImage oldValue, CachedImage newValue) {
                if (evicted) {
                    offer(oldValue.getBitmap());
                }
            }
        };
    }

    @Override
    public CachedImage get(String key) {
        return lru.get(key);
    }

    @Override
    public CachedImage put(String key, CachedImage value) {
        return lru.put(key, value);
    }

    @Override
    public int maxSize() {
        return lru.maxSize();
    }

    private synchronized void offer(Bitmap bitmap) {
        int size = bitmap.getAllocationByteCount();
        if (!bitmap.isMutable() || poolBytes + size > maxPoolSize) {
            return;
        }
        pool.add(bitmap);
        poolBytes += size;
    }

    @Override
    public synchronized Bitmap getBitmap(int width, int height, Bitmap.Config config) {
        for (Iterator<Bitmap> it = pool.iterator(); it.hasNext(); ) {
            Bitmap bitmap = it.next();
            if (bitmap.getWidth() == width && bitmap.getHeight() == height && bitmap.getConfig() == config) {
                it.remove();
                poolBytes -= bitmap.getAllocationByteCount();
                bitmap.eraseColor(0);
                return bitmap;
            }
        }
        return null;
    }

    @Override
    public synchronized void setMaxPoolSize(int maxSize) {
        maxPoolSize = maxSize;
        while (poolBytes > maxPoolSize && !pool.isEmpty()) {
            poolBytes -= pool.removeFirst().getAllocationByteCount();
        }
    }
}
