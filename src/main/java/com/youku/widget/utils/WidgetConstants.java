/*
 * Shared integer codes and one key string used across the widget package; ImageMemCache passes
 * UT_TYPE_CUSTOM when it reports image load failures.
 */
package com.youku.widget.utils;

public class WidgetConstants {

    public final static int UT_TYPE_CLICK = 2101;
    public final static int UT_TYPE_EXPOSURE = 2201;
    public final static int UT_TYPE_CUSTOM = 19999;

    public final static int WIDGET_LAYOUT_TYPE_2x2 = 1;
    public final static int WIDGET_LAYOUT_TYPE_3x2 = 2;

    /**
     * The mode codes are not contiguous: no constant uses 3.
     */
    public static final int DESIGNATE_MODE_NORMAL_MODE    = 0;
    public static final int DESIGNATE_MODE_ADOLESCENT_MODE    = 1;
    public static final int DESIGNATE_MODE_OVERSEA_MODE    = 2;
    public static final int DESIGNATE_MODE_PURE_MODE    = 4;
    public static final int DESIGNATE_MODE_KIDS_MODE    = 5;
    public static final int DESIGNATE_MODE_ELDER_MODE   = 6;
    public static final int DESIGNATE_MODE_BROWSE_MODE  = 7;

    // 用于给 Pip 传递一些信息
    public static final String URI_PARAM_FROM_WIDGET_TO_PIP = "__from_widget_to_pip_";
}
