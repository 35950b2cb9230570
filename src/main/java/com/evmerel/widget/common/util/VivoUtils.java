/*
 * Static helpers for screen size, refresh rate, widget host lookup, a feature check and system
 * property reads. Size and rate come from the default display through WindowManager. The feature
 * check and the property read use reflection on platform classes and fall back to false or the
 * given default when the lookup or call throws.
 */
package com.evmerel.widget.common.util;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class VivoUtils {

    /**
     * 获取手机屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        // If WindowManager is missing, the fresh metrics stay zero and the fallback below applies.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowMgr != null) {
            windowMgr.getDefaultDisplay().getMetrics(dm);
        }

        // The fallback scales a fixed width by the app's display density and adds 0.5 before
        // truncating, which rounds to nearest; at density 2.75 this gives 1080 × 2.75 + 0.5 =
        // 2970.5, returned as 2970.
        if (dm.widthPixels == 0) {
            dm.widthPixels = (int) (1080 * context.getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
        }
        return dm.widthPixels;
    }

    /**
     * 获取手机屏幕高度
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowMgr != null) {
            windowMgr.getDefaultDisplay().getMetrics(dm);
        }

        // This is the same fallback as for width; at density 3.0 it returns 2400 × 3 = 7200.
        if (dm.heightPixels == 0) {
            dm.heightPixels = (int) (2400 * context.getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
        }
        return dm.heightPixels;
    }

    /**
     * 判断是否支持vivo-pip
     */
    public static boolean isSupportVivoPip() {
        // Stays false when FtFeature or its isFeatureSupport method is absent, when the call
        // throws, or when the result is not a Boolean; failures are only logged.
        boolean supported = false;
        try {
            Method isSupportMethod = Class.forName("android.util.FtFeature")
                    .getMethod("isFeatureSupport", new Class[]{String.class});
            isSupportMethod.setAccessible(true);
            Object result = isSupportMethod.invoke(null, "vivo.software.widgetpip");
            if (result instanceof Boolean && (Boolean) result == Boolean.TRUE) {
                supported = true;
            }
        } catch (Exception e) {
            VivoLog.d("VivoUtils", e.getMessage(), e);
        }
        return supported;
    }

    public static int getRefreshRate(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        float rate = windowManager.getDefaultDisplay().getRefreshRate();
        VivoLog.d("getRefreshRate", "rate=" + rate);

        // Snaps the measured rate to a nominal value, e.g. 59.94 becomes 60, 89.9 becomes 90 and
        // 143.9 becomes 144; rates below 20 or at 150 and above are truncated unchanged.
        if (rate >= 20.0f && rate < 59.0f) {
            return 30;
        } else if (rate >= 59.0f && rate < 65.0f) {
            return 60;
        } else if (rate >= 65.0f && rate < 89.0f) {
            return 72;
        } else if (rate >= 89.0f && rate < 119.0f) {
            return 90;
        } else if (rate >= 119.0f && rate < 140.0f) {
            return 120;
        } else if (rate >= 140.0f && rate < 150.0f) {
            return 144;
        }
        return (int) rate;
    }

    /**
     * Returns the nearest ancestor that is an AppWidgetHostView, never the starting view itself
     * even if it is one; a null view or no such ancestor gives null.
     */
    public static AppWidgetHostView findAppWidgetHostView(View view) {
        if (view != null) {
            // The walk stops at a parent that is not a View, such as ViewRootImpl at the top of
            // the tree.
            while (view.getParent() instanceof View) {
                view = ((View) view.getParent());
                if (view instanceof AppWidgetHostView) {
                    return (AppWidgetHostView) view;
                }
                if (view == null) {
                    break;
                }
            }
        }
        return null;
    }

    public static String getSystemProperty(String prop, String defValue) {
        String ret;
        String def = defValue;

        try {
            // SystemProperties is reached by reflection, and any failure, including a missing
            // class or method, returns defValue unchanged.
            Class klass = Class.forName("android.os.SystemProperties");
            Method method = klass.getMethod("get", String.class, String.class);
            ret = (String) method.invoke(klass, prop, def);
        } catch (Exception exception) {
            ret = def;
        }
        return ret;
    }
}
