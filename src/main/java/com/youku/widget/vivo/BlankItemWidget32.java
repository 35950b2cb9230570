/*
 * Widget provider that fills each instance with a fixed blank layout and no data. On each update
 * it builds a new RemoteViews from getRootLayoutResId for every id and hands it to
 * AppWidgetManager. The delete, enable and disable callbacks only log.
 */
package com.youku.widget.vivo;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.util.Log;
import android.widget.RemoteViews;

@android.support.annotation.Keep
public class BlankItemWidget32 extends AppWidgetProvider {

    private final String TAG = "BlankItemWidget32";

    /**
     * A null context ends the update, since the package name and layout can't be resolved without
     * it.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.i(TAG, "onUpdate: context=" + context);
        if (context == null) {
            return;
        }

        updateAppWidgets(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Log.i(TAG, "onDeleted:");
        // Bad parameters are only logged; nothing is cleaned up for deleted ids.
        if (context == null || appWidgetIds == null || appWidgetIds.length == 0) {
            Log.i(TAG, "onDeleted: invalid params, context=" + context + "; ids="
                    + (appWidgetIds == null ? -1 : appWidgetIds.length));
        }
    }

    @Override
    public void onEnabled(Context context) {
        Log.i(TAG, "onEnabled:");
    }

    @Override
    public void onDisabled(Context context) {
        Log.i(TAG, "onDisabled:");
    }

    /**
     * Iterates over widgetIds directly, so the array must not be null.
     */
    private void updateAppWidgets(final Context context,
                                  final AppWidgetManager appWidgetManager,
                                  final int[] widgetIds) {
        Log.i(TAG, "updateAppWidgets:");
        for (int k = 0; k < widgetIds.length; ++k) {
            updateAppWidget(context, appWidgetManager, widgetIds[k]);
        }
    }

    private void updateAppWidget(Context context,
                                 AppWidgetManager appWidgetManager,
                                 int widgetId) {
        Log.i(TAG, "updateAppWidget: id=" + widgetId);
        // No views are set on this layout, so each widget shows the layout exactly as inflated.
        int rootLayoutResId = getRootLayoutResId();
        String pkg = context.getPackageName();
        RemoteViews views = new RemoteViews(pkg, rootLayoutResId);

        appWidgetManager.updateAppWidget(widgetId, views);
    }

    /**
     * The single layout used by every instance of this widget.
     */
    public int getRootLayoutResId() {
        return R.layout.yk_widget_blank_item_3x2;
    }

}
