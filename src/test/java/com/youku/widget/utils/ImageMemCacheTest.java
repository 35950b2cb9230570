package com.youku.widget.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.youku.widget.vivo.PlayHistoryWidget3x2;
import com.youku.widget.vivo.TestWidgetApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageMemCacheTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private String imageFileUrl() throws Exception {
        // The 400x300 size gives the cache something to shrink, since the first test asserts a
        // width under 400. Solid red lets the centre pixel be checked after scaling and
        // re-encoding.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // nanoTime in the name gives every call a new URL, so bytes kept by an earlier test in the
        // same process can't satisfy a later one.
        File file = new File(app.getCacheDir(), "img" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "file://" + file.getPath();
    }

    /** Runs the main looper until the URL's bytes are kept or the time is up. */
    private static void waitForImage(String url, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (ImageMemCache.getCachedBytes(url) == null && System.currentTimeMillis() < end) {
            // Idling the main looper each pass runs whatever the loader posted there, and the
            // short sleep gives background work time without spinning. On timeout the loop returns
            // quietly, so callers assert afterwards.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void loadedImageIsScaledKeptAndItsWidgetsAreTold() throws Exception {
        // Widget id 31 is bound to the 3x2 play-history provider, so there is a placed widget to
        // be told once the image is kept.
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(31, new ComponentName(app, PlayHistoryWidget3x2.class));
        String url = imageFileUrl();

        // The first call only starts the load and returns null, because nothing is cached for this
        // new URL yet.
        assertNull(ImageMemCache.loadImage(url, 3, 2));
        waitForImage(url, 10000);

        byte[] bytes = ImageMemCache.getCachedBytes(url);
        Bitmap cached = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertTrue(cached.getWidth() < 400);
        int pixel = cached.getPixel(cached.getWidth() / 2, cached.getHeight() / 2);
        // The margins around pure red leave room for resampling during the scale-down.
        assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) < 16);
        // Only the first recorded broadcast is read, so the image load must be the first thing in
        // this test to broadcast.
        Intent told = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(PlayHistoryWidget3x2.class.getName(), told.getComponent().getClassName());
        assertEquals(Arrays.asList(url), told.getStringArrayListExtra("updatedImageUrls"));
        // Once the bytes are kept, the same call returns a result at once.
        assertNotNull(ImageMemCache.loadImage(url, 3, 2));
    }

    @Test
    public void offWifiOnlyCachedImagesAreUsed() throws Exception {
        String url = imageFileUrl();
        TestWidgetApplication.setWifi(app, false);
        // Off Wi-Fi nothing should be fetched, so a short 500 ms wait is enough to show the cache
        // stays empty.
        ImageMemCache.loadImage(url, 0, 1);
        waitForImage(url, 500);
        assertNull(ImageMemCache.getCachedBytes(url));

        TestWidgetApplication.setWifi(app, true);
        // The earlier refused load leaves nothing that blocks a retry of the same URL once Wi-Fi
        // is back.
        ImageMemCache.loadImage(url, 0, 1);
        waitForImage(url, 10000);
        assertNotNull(ImageMemCache.getCachedBytes(url));
    }
}
