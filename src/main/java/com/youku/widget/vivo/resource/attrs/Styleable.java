package com.youku.widget.vivo.resource.attrs;

import com.youku.widget.vivo.R;

/**
 * Attribute arrays of the widget views, as declared in res/values/widget.xml; each view reads its
 * attributes by index from these.
 */
public class Styleable {
    public static final int[] WidgetRecyclerView = R.styleable.WidgetRecyclerView;
    public static final int[] WidgetDotIndicator = R.styleable.WidgetDotIndicator;
    public static final int[] WidgetMaskView = R.styleable.WidgetMaskView;
}
