// Stand-in for the image loader's memory-cache entry: one decoded image.
package com.taobao.phenix.cache.memory;

import android.graphics.Bitmap;

public class CachedImage {

    private final Bitmap bitmap;

    public CachedImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getSize() {
        return bitmap.getAllocationByteCount();
    }
}
