/*
 * Converts dp to pixels with the app's display density. The context and display metrics are
 * fetched on first use and then kept in static fields.
 */
package com.youku.shortvideo.base.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.youku.shortvideo.base.AppContext;

/**
 * Density utils.
 */
public class DensityUtils {
    public static final String EX_DENSITY_LOW = "_ldpi";
    public static final String EX_DENSITY_MEDIUM = "_mdpi";
    public static final String EX_DENSITY_HIGH = "_hdpi";
    public static final String EX_DENSITY_XHIGH = "_xhdpi";
    public static final String EX_DENSITY_XXHIGH = "_xxhdpi";

    private static DisplayMetrics displayMetrics;
    private static Context appContext;
    private static Configuration configuration;

    /**
     * Caches AppContext.getContext() on the first call; a null result is fetched again on the next
     * call.
     */
    private static Context getContext() {
        if (appContext == null) {
            appContext = AppContext.getContext();
        }
        return appContext;
    }

    /**
     * 转像素
     */
    public static int dpToPx(int dp) {
        initDisplayMetrics();
        // Adds or subtracts 0.5 before the cast truncates toward zero, which rounds half away from
        // zero: 3 dp at density 2.75 gives 8.25+0.5 = 8.75, so 8, and -3 dp gives -8.75, so -8.
        return (int) (dp * displayMetrics.density + (dp > 0 ? 0.5f : -0.5f));
    }

    /**
     * Metrics are read once and not re-read afterwards.
     */
    private static void initDisplayMetrics() {
        if (displayMetrics == null) {
            displayMetrics = getContext().getResources().getDisplayMetrics();
        }
    }
}
