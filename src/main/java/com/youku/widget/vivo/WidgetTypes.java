/*
 * Constants shared by the widget providers and services: data parameters, adapter data keys,
 * widget-type ids and view types. Layout types come from WidgetConstants. resolveWidgetType maps a
 * data parameter and layout type back to one of the four widget-type ids.
 */
package com.youku.widget.vivo;

import com.youku.widget.utils.WidgetConstants;

public final class WidgetTypes extends WidgetConstants {

    public static final String DATA_PARAM_FULL = "[full]";
    public static final String DATA_PARAM_PLAY_HISTORY = "play_history";
    public static final String DATA_PARAM_DOWNLOADS = "downloads";

    public static final String DATA_KEY_WIDGET_ADAPTER_DATA_INDEX = "local.data.index";
    public static final String DATA_KEY_WIDGET_ADAPTER_EXP_FLAG = "local.view.exp";

    public static final String DATA_KEY_WIDGET_ADAPTER_PIP_EXP_FLAG = "local.view.exp.pip";

    public static final int WIDGET_TYPE_PLAY_HISTORY_22 = 1;
    public static final int WIDGET_TYPE_PLAY_HISTORY_32 = 2;

    public static final int WIDGET_TYPE_DOWNLOADS_22 = 17;
    public static final int WIDGET_TYPE_DOWNLOADS_32 = 18;

    public static final int VIEW_TYPE_NORMAL = 1;
    public static final int VIEW_TYPE_NO_PRIVACY = 2;
    public static final int VIEW_TYPE_LOGIN = 3;
    public static final int VIEW_TYPE_NO_RECORD = 4;
    public static final int VIEW_TYPE_MORE = 5;


    /**
     * Any parameter other than play_history resolves to downloads, and any layout other than 2x2
     * resolves to 3x2. For example, ("play_history", 2x2) gives 1, while (null, 3x2) gives 18.
     */
    public static int resolveWidgetType(String param, int layoutType) {
        if (DATA_PARAM_PLAY_HISTORY.equals(param)) {
            return layoutType == WIDGET_LAYOUT_TYPE_2x2 ?
                    WIDGET_TYPE_PLAY_HISTORY_22 :
                    WIDGET_TYPE_PLAY_HISTORY_32;
        } else {
            return layoutType == WIDGET_LAYOUT_TYPE_2x2 ?
                    WIDGET_TYPE_DOWNLOADS_22 :
                    WIDGET_TYPE_DOWNLOADS_32;
        }
    }

}
