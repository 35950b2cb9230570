/*
 * Tests the resource cache against a real folder holding a 4-by-4 red PNG and a JSON file that
 * maps image and text keys, read through TextFileReader. Native graphics mode gives bitmaps real
 * pixels, so colours can be compared. Images missing from the folder fall back to the app's
 * default drawable, and empty texts fall back to the default string.
 */
package com.alibaba.verificationsdk.resource;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.alibaba.verificationsdk.utils.TextFileReader;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResourceCacheTest {
    /**
     * The pixel colour expected from the default drawable when a named image cannot be loaded.
     */
    static final int DEFAULT_COLOR = 0xFF607D8B;

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private final Application context = RuntimeEnvironment.getApplication();
    // R of the app package is built with com.youku.widget.vivo, so the ids are looked up by name.
    private final int image = context.getResources().getIdentifier("verificationsdk_default_image", "drawable", context.getPackageName());
    private final int text = context.getResources().getIdentifier("verificationsdk_default_text", "string", context.getPackageName());

    /** A folder with a red logo.png and the resource JSON naming it, read as the SDK reads it. */
    private ResourceCache cacheFromFolder() throws Exception {
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(dir.newFile("logo.png"))) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File json = dir.newFile("res.json");
        // gone names a file that is never written, and empty maps to an empty string; both drive
        // the fallback cases.
        Files.write(json.toPath(), ("{\"image\":{\"logo\":\"logo.png\",\"gone\":\"gone.png\"},\n"
                + "\"text\":{\"title\":\"Slide to verify\",\"empty\":\"\"}}").getBytes());
        ResourceCache cache = new ResourceCache(context, dir.getRoot().getPath());
        cache.parseJson(TextFileReader.readFile(json));
        return cache;
    }

    @Test
    public void displaysParsedImageAndText() throws Exception {
        ResourceCache cache = cacheFromFolder();
        ImageView view = new ImageView(context);
        cache.displayImage(view, "logo", image);
        assertEquals(Color.RED, ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0));
        // The JSON lists gone but its file is missing, so the view shows the default drawable
        // instead.
        cache.displayImage(view, "gone", image);
        assertEquals(DEFAULT_COLOR, ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0));
        assertEquals("Slide to verify", cache.getTextOrDefault("title", text));
    }

    @Test
    public void fallsBackForUnknownOrMissingImageAndEmptyText() throws Exception {
        ResourceCache cache = cacheFromFolder();
        // loadImage returns null for a key absent from the JSON and offers no fallback;
        // loadImageOrDefault supplies one.
        assertNull(cache.loadImage("unknown"));
        assertEquals(Color.RED, cache.loadImageOrDefault("logo", image).getPixel(0, 0));
        assertEquals(DEFAULT_COLOR, cache.loadImageOrDefault("gone", image).getPixel(0, 0));
        // An empty text counts as missing, so the default string resource is returned.
        assertEquals("Verification", cache.getTextOrDefault("empty", text));
    }

    @Test
    public void parseErrorKeepsTheEntriesReadBeforeIt() {
        ResourceCache cache = new ResourceCache(context, "");
        // The image map is read before text fails as a non-object. Neither that partial parse nor
        // the unparsable string that follows removes a.png.
        cache.parseJson("{\"image\":{\"a\":\"a.png\"},\"text\":5}");
        cache.parseJson("not json");
        assertEquals("a.png", cache.getImageName("a"));
    }
}
