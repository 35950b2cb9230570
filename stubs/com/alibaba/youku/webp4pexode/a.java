// Stand-in for the WebP decoder plug-in of Pexode: WebP ("RIFF....WEBP") through BitmapFactory.
package com.alibaba.youku.webp4pexode;

public class a extends com.taobao.pexode.decoder.c {

    @Override
    public boolean canDecode(byte[] d) {
        return d.length > 11 && d[0] == 'R' && d[1] == 'I' && d[2] == 'F' && d[3] == 'F'
                && d[8] == 'W' && d[9] == 'E' && d[10] == 'B' && d[11] == 'P';
    }
}
