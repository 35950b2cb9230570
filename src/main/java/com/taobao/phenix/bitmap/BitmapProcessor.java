package com.taobao.phenix.bitmap;

import android.graphics.Bitmap;

/**
 * processes a decoded bitmap, creating new bitmaps through the given creator
 */
public interface BitmapProcessor {
    /**
     * The reused bitmap may be null; the result may be a new bitmap from the creator rather than
     * the input.
     */
    Bitmap process(String url, BitmapCreator creator, Bitmap reused);

    String getKey();

    interface BitmapCreator {
        Bitmap create(int width, int height, Bitmap.Config config);
    }
}
