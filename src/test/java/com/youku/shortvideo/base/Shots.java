package com.youku.shortvideo.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/** Draws a laid-out view into a PNG under target/, for looking at a screen or window; returns the file. */
public final class Shots {
    /**
     * The view must already be laid out, because a zero width or height makes createBitmap throw.
     * The path is relative to the working directory, and target/ must exist.
     */
    public static File write(View view, String name) throws Exception {
        File png = new File("target/" + name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
