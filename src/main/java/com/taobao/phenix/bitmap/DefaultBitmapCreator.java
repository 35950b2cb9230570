/*
 * Supplies bitmaps for processors by reusing a pooled bitmap of the requested size and config when
 * one is available, and allocating a new one otherwise.
 */
package com.taobao.phenix.bitmap;

import android.graphics.Bitmap;

import com.taobao.pexode.Pexode;
import com.taobao.pexode.common.SharedBitmapPool;
import com.taobao.phenix.intf.Phenix;

public class DefaultBitmapCreator implements BitmapProcessor.BitmapCreator {
    private static final DefaultBitmapCreator instance = new DefaultBitmapCreator();

    public static DefaultBitmapCreator getInstance() {
        return instance;
    }

    @Override
    public Bitmap create(int width, int height, Bitmap.Config config) {
        Bitmap bitmap = null;
        // When Pexode pools bitmaps, the Phenix pool holder returns null, so only the shared pool
        // is asked.
        if (Pexode.isBitmapPoolEnabled()) {
            bitmap = SharedBitmapPool.getInstance().getBitmap(width, height, config);
        } else {
            BitmapPool bitmapPool = Phenix.instance().bitmapPoolHolder().getBitmapPool();
            if (bitmapPool != null) {
                bitmap = bitmapPool.getBitmap(width, height, config);
            }
        }
        // Either pool may have no match; a new bitmap is then created.
        if (bitmap == null) {
            return Bitmap.createBitmap(width, height, config);
        }
        return bitmap;
    }
}
