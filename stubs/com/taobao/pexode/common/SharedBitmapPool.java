// Stand-in for Pexode's shared bitmap pool: the pool Pexode was given, for every caller.
package com.taobao.pexode.common;

import android.graphics.Bitmap;

import com.taobao.pexode.Pexode;
import com.taobao.phenix.bitmap.BitmapPool;

public class SharedBitmapPool {

    private static final SharedBitmapPool sInstance = new SharedBitmapPool();

    public static SharedBitmapPool getInstance() {
        return sInstance;
    }

    public Bitmap getBitmap(int width, int height, Bitmap.Config config) {
        BitmapPool pool = Pexode.getBitmapPoolOrNull();
        return pool == null ? null : pool.getBitmap(width, height, config);
    }
}
