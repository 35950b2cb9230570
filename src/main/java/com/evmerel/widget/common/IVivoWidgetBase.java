/*
 * Defines the contract a widget implements to receive state changes, color changes and extra
 * commands, each with a Bundle. It also holds shared string and integer constants. Implementers
 * must provide every method except onCommandToWidgetExtra.
 */
package com.evmerel.widget.common;

import android.os.Bundle;

public interface IVivoWidgetBase {

    String BLACK_HAVE_SHADOW = "black_have_shadow";
    String BLACK_NO_SHADOW = "black_no_shadow";
    String WHITE_HAVE_SHADOW = "white_have_shadow";
    String WHITE_NO_SHADOW = "white_no_shadow";

    int ONACTIVE = 10;
    int ONINACTIVE = 11;
    int SCREEN_CHANGE = 20;
    int UPDATE_WIDGET_TITLE_COMMAND = 30;
    int COLOR_CHANGE = 30;
    int FROZEN_COMMAND = 31;
    int ALLOW_ENTER_PIP_MODE_COMMAND = 32;
    int LAUNCHER_ANIM_STATUS_COMMAND = 33;
    int ALLOW_EXPAND_PIP_COMMAND = 34;
    int ALLOW_SHOW_WINDOW = 35;
    int ALLOW_CLOSE_WINDOW = 36;
    int ALLOW_UPDATE_DATA = 37;
    int ON_CLICK_COMMAND = 50;

    String getWidgetDeepShortcutsData();

    void updateWidgetId(int newWidgetId);

    /**
     * widget状态变化 {@link IVivoWidgetBase#ONACTIVE} {@link #ONINACTIVE}
     */
    void onWidgetStateChange(int state, Bundle extra);

    /**
     * widget颜色变化
     */
    void onWidgetColorChange(String command, Bundle extra);

    /**
     * 向widget发送额外命令
     */
    default void onCommandToWidgetExtra(int command, Bundle extras) {
    }
}
