package com.taobao.phenix.bitmap;

import android.graphics.Bitmap;

/**
 * bitmaps no longer in use, kept to be reused for new bitmaps of the same size and config
 */
public interface BitmapPool {
    /**
     * Returns a pooled bitmap of exactly this size and config, cleared, or null when none is kept.
     */
    Bitmap getBitmap(int width, int height, Bitmap.Config config);

    /**
     * The most bytes the pool keeps; lowering it drops bitmaps already kept.
     */
    void setMaxPoolSize(int maxSize);
}
