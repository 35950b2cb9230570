/*
 * View helpers: resource dimensions cached by id, visibility changes that skip redundant
 * setVisibility calls, and round-corner clipping through a view outline.
 */
package com.youku.widget.utils;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ViewUtils {
    private static Map<Float, Float> floatDimenCache = new ConcurrentHashMap<>(64);

    private static Map<Integer, Integer> dimenPixelCache = new ConcurrentHashMap<>(64);

    /**
     * The cache key is only the resource id, so the pixel size first resolved with one Context's
     * resources is returned for every later Context. Two threads that miss at the same time both
     * compute and store the value.
     */
    public static int getDimenPixelSize(Context context, int dimenId) {
        Integer dimenValue = dimenPixelCache.get(dimenId);
        if (dimenValue != null) {
            return dimenValue;
        }

        dimenValue = context.getResources().getDimensionPixelSize(dimenId);
        dimenPixelCache.put(dimenId, dimenValue);
        return dimenValue;
    }

    public static void show(View view) {
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hide(View view) {
        if (view != null && view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }
    
    /**
     * A negative radius does nothing. Zero turns clipping off but still installs the provider, and
     * a negative alpha leaves the outline alpha untouched.
     */
    public static void clipRoundCorners(final View target, final int radius, final float alpha) {
        if (target == null || radius < 0) {
            return;
        }
        
        if (radius > 0) {
            target.setClipToOutline(true);
        } else {
            target.setClipToOutline(false);
        }
        
        target.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (alpha >= 0) {
                    outline.setAlpha(alpha);
                }
                // Reads the width and height when the outline is built, not when the provider is
                // installed.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
    }
}
