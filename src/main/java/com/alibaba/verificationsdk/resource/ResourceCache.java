/*
 * Holds image file names and text strings for a verification screen, keyed by name and loaded from
 * a JSON object with "image" and "text" members. Images are decoded from files under basePath.
 * When a key is missing or has no usable file, the default comes from the Android resources by id,
 * which needs the stored context.
 */
package com.alibaba.verificationsdk.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourceCache {

    String                basePath = null;
    Map<String, String>   imageMap;
    Map<String, String>   textMap;
    Context               context;

    public ResourceCache(Context context, String path) {
        this.context = context;
        this.basePath = path;
        imageMap = new HashMap<String, String>();
        textMap = new HashMap<String, String>();
    }

    public String getText(String key) {
        return textMap.get(key);
    }

    public void putText(String key, String text) {
        textMap.put(key, text);
    }

    public void putImage(String key, String fileName) {
        imageMap.put(key, fileName);
    }

    /**
     * Entries are merged into the existing maps, and a repeated key overwrites the earlier value.
     */
    public void parseJson(String json) {
        try {
            JSONObject res = new JSONObject(json);
            // With org.json a missing "image" member throws. The catch below then skips the whole
            // "text" section, while entries already stored are kept.
            JSONObject image = res.getJSONObject("image");
            if (image != null) {
                Iterator<String> iter = image.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    String imageName = image.getString(key);
                    putImage(key, imageName);
                }
            }
            JSONObject text = res.getJSONObject("text");
            if (text != null) {
                Iterator<String> iter = text.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    putText(key, text.getString(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getImageName(String key) {
        return imageMap.get(key);
    }

    public Bitmap loadImage(String key) {
        String imageName = getImageName(key);
        if (!TextUtils.isEmpty(imageName)) {
            String path = basePath + File.separator + imageName;
            File image = new File(path);
            // Returns null when the name is unknown or empty, or the path is not an existing
            // regular file.
            if (image.isFile() && image.exists()) {
                return BitmapFactory.decodeFile(path);
            }
        }
        return null;
    }

    public Bitmap loadImageOrDefault(String key, int defaultRid) {
        // The default is used only when no file-backed bitmap is available.
        return loadImage(key) != null ? loadImage(key) : BitmapFactory.decodeResource(context.getResources(),
                defaultRid);
    }

    public void displayImage(ImageView img, String key, int defaultRid) {
        if (loadImage(key) != null) {
            img.setImageBitmap(loadImage(key));
        } else {
            img.setImageDrawable(context.getResources().getDrawable(defaultRid));
        }
    }

    /**
     * An empty string is treated like a missing key, so the resource default is used.
     */
    public String getTextOrDefault(String key, int defaultRid) {
        if (!TextUtils.isEmpty(getText(key))) {
            return getText(key);
        } else {
            return context.getResources().getString(defaultRid);
        }
    }
}
