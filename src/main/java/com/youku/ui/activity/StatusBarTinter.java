/*
 * Declares status-bar coloring with a light flag; black is the default.
 */
package com.youku.ui.activity;

import android.graphics.Color;

public interface StatusBarTinter {

    int DEFAULT_STATUS_BAR_COLOR = Color.BLACK;

    void setStatusBarColor(int color, boolean light);
}
