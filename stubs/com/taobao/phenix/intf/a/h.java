// Stand-in for the image loader's success event: the image fetched for a URL.
package com.taobao.phenix.intf.a;

import android.graphics.drawable.BitmapDrawable;

public class h {

    private final String url;
    private final BitmapDrawable drawable;
    private final boolean fromMemory;

    public h(String url, BitmapDrawable drawable, boolean fromMemory) {
        this.url = url;
        this.drawable = drawable;
        this.fromMemory = fromMemory;
    }

    /** The image. */
    public BitmapDrawable a() {
        return drawable;
    }

    public String getUrl() {
        return url;
    }

    /** Whether the image came from the memory cache, with no load. */
    public boolean isFromMemory() {
        return fromMemory;
    }
}
