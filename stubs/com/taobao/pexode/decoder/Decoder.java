// Stand-in for Pexode's decoder interface (Pexode is the image loader's decoding library).
package com.taobao.pexode.decoder;

import android.graphics.Bitmap;

public interface Decoder {

    /** Whether the bytes are in a format this decoder reads, judged by their header. */
    boolean canDecode(byte[] data);

    /** The decoded (mutable) bitmap, or null. */
    Bitmap decode(byte[] data);
}
