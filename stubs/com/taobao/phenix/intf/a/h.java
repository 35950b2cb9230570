// Stand-in for the image loader's success event: the image fetched for a URL.
package com.taobao.phenix.intf.a;

import android.graphics.drawable.BitmapDrawable;

public class h {

    private final BitmapDrawable drawable;

    public h(BitmapDrawable drawable) {
        this.drawable = drawable;
    }

    /** The image. */
    public BitmapDrawable a() {
        return drawable;
    }
}
