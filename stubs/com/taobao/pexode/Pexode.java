// Stand-in for Pexode, the image loader's decoding library: the installed decoders, tried in the
// order they were installed, and the bitmap pool it was given.
package com.taobao.pexode;

import android.content.Context;
import android.graphics.Bitmap;

import com.taobao.pexode.decoder.Decoder;
import com.taobao.phenix.bitmap.BitmapPool;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Pexode {

    private static final List<Decoder> sDecoders = new CopyOnWriteArrayList<>();
    private static volatile BitmapPool sBitmapPool;

    /** Installs a decoder; one of a class already installed is left out. */
    public static synchronized void a(Decoder decoder) {
        for (Decoder installed : sDecoders) {
            if (installed.getClass() == decoder.getClass()) {
                return;
            }
        }
        sDecoders.add(decoder);
    }

    /** From here on bitmaps are pooled in this pool; null turns pooling off. */
    public static void a(BitmapPool pool) {
        sBitmapPool = pool;
    }

    public static void a(Context context) {
        // The decoders here read from memory and need nothing of the context.
    }

    public static boolean isBitmapPoolEnabled() {
        return sBitmapPool != null;
    }

    public static BitmapPool getBitmapPoolOrNull() {
        return sBitmapPool;
    }

    /** The bitmap of the first decoder that reads the bytes, or null when none does. */
    public static Bitmap decode(byte[] data) {
        if (data == null) {
            return null;
        }
        for (Decoder decoder : sDecoders) {
            if (decoder.canDecode(data)) {
                return decoder.decode(data);
            }
        }
        return null;
    }
}
