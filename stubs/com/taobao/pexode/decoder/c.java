// Stand-in for Pexode's system decoder: JPEG, PNG, GIF and BMP through BitmapFactory.
package com.taobao.pexode.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class c implements Decoder {

    @Override
    public boolean canDecode(byte[] d) {
        return d.length > 3 && ((d[0] & 0xFF) == 0xFF && (d[1] & 0xFF) == 0xD8            // JPEG
                || (d[0] & 0xFF) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G'       // PNG
                || d[0] == 'G' && d[1] == 'I' && d[2] == 'F'                                // GIF
                || d[0] == 'B' && d[1] == 'M');                                             // BMP
    }

    @Override
    public Bitmap decode(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Mutable, so the bitmap can go to the bitmap pool once the memory cache drops it.
        options.inMutable = true;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
