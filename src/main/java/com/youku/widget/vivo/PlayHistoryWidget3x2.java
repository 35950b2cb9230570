/*
 * Declares the 3x2 play-history widget by giving BaseAppWidgetProvider four values: widget type 2,
 * its root layout, the 3x2 layout type and the play_history data parameter. Keep retains the class
 * during code shrinking.
 */
package com.youku.widget.vivo;

@android.support.annotation.Keep
public class PlayHistoryWidget3x2 extends BaseAppWidgetProvider {

    public static final int ROOT_LAYOUT_RES_ID = R.layout.yk_widget_play_history_3x2;

    @Override
    public int getWidgetType() {
        return WidgetTypes.WIDGET_TYPE_PLAY_HISTORY_32;
    }

    @Override
    public int getRootLayoutResId() {
        return ROOT_LAYOUT_RES_ID;
    }

    @Override
    public int getLayoutType() {
        return WidgetTypes.WIDGET_LAYOUT_TYPE_3x2;
    }

    @Override
    public String getDataParam() {
        return WidgetTypes.DATA_PARAM_PLAY_HISTORY;
    }

}
