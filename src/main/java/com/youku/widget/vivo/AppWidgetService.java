/*
 * Started service that handles one intent per start and then stops itself. Two data actions pass
 * their "rawData" string extra to WidgetDataReader. The exit-pip action reads a widget id, which
 * may arrive as an int or as a string, and checks the four history and downloads provider classes
 * in turn. The first class that owns that id receives an explicit expand-pip broadcast, and the
 * remaining classes are not checked.
 */
package com.youku.widget.vivo;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.youku.widget.data.WidgetDataReader;

public class AppWidgetService extends Service {

    /**
     * Sent by the main app together with a "rawData" string extra that holds the widget payload.
     */
    public static final String ACTION_SEND_WIDGET_DATA = "com.youku.phone.action.SEND_WIDGET_DATA";

    public static final String ACTION_EXIT_PLAY_PIP = "com.youku.widget.vivo.action.EXIT_PLAY_PIP";

    /**
     * Same key as BaseAppWidgetProvider.PARAM_KEY_WIDGET_ID, so the id placed on the expand
     * broadcast is read back there.
     */
    public static final String EXTRA_KEY_WIDGET_ID = "widgetId";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent can't carry an action, so the start is closed at once.
        if (intent == null) {
            Log.w("AppWidgetService", "onStartCommand: null intent");
            stopSelf(startId);
            return Service.START_NOT_STICKY;
        }

        String action = intent.getAction();
        Log.i("AppWidgetService", "onStart: action=" + action);
        // Both actions carry the same "rawData" extra and go down the same data path.
        if (ACTION_SEND_WIDGET_DATA.equals(action) || "com.youku.phone.action.LEAVE_YOUKU".equals(action)) {
            String data = intent.getStringExtra("rawData");
            WidgetDataReader.onWidgetData(this, data);
        } else if (ACTION_EXIT_PLAY_PIP.equals(action)) {
            handleExitPlayPip(intent);
        }

        // Stopping by startId lets a newer start that is still pending keep the service alive;
        // START_NOT_STICKY means the system won't restart it with a null intent.
        stopSelf(startId);

        return Service.START_NOT_STICKY;
    }

    private void handleExitPlayPip(Intent intent) {
        // -1 is the sentinel for "no usable id"; every later check rejects negative values.
        int widget = -1;
        try {
            widget = intent.getIntExtra(EXTRA_KEY_WIDGET_ID, -1);
        } catch (Exception ignored) {
        }
        Log.i("AppWidgetService", "onExitPlayPip: int widget " + widget);
        // The id may have been sent as a String; a String extra makes getIntExtra return the
        // default, so "42" gives -1 here and then parses to 42, while null or non-numeric text
        // leaves -1 and the method returns.
        if (widget < 0) {
            String newId = intent.getStringExtra(EXTRA_KEY_WIDGET_ID);
            Log.i("AppWidgetService", "onExitPlayPip: str widget " + newId);
            try {
                widget = Integer.parseInt(newId);
            } catch (Exception ex) {
                Log.e("AppWidgetService", "onExitPlayPip: " + ex.getMessage(), ex);
            }
            if (widget < 0) {
                return;
            }
        }

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
        boolean success;
        // The || short-circuits, so the classes are checked in this order and the search stops at
        // the first one that owns the id.
        success = expandPipToWidget(widget, widgetManager, PlayHistoryWidget2x2.class);
        success = success || expandPipToWidget(widget, widgetManager, PlayHistoryWidget3x2.class);
        success = success || expandPipToWidget(widget, widgetManager, DownloadsWidget2x2.class);
        success = success || expandPipToWidget(widget, widgetManager, DownloadsWidget3x2.class);
        Log.i("AppWidgetService", "onExitPlayPip: result=" + success);
    }

    /**
     * Returns true only when cls currently has a widget with widgetId and the expand broadcast was
     * sent.
     */
    private boolean expandPipToWidget(int widgetId, AppWidgetManager widgetManager, Class cls) {
        Log.w("AppWidgetService", "expandPipInProvider: widgetId=" + widgetId + "; cls=" + cls);
        if (widgetId < 0) {
            Log.w("AppWidgetService", "expandPipInProvider: invalid widgetId " + widgetId);
            return false;
        }
        ComponentName component = new ComponentName(this.getApplicationContext(), cls);
        int[] widgetIds = widgetManager.getAppWidgetIds(component);
        // A null id array gives count -1, so the loop is skipped and the method returns false.
        int count = widgetIds == null ? -1 : widgetIds.length;

        boolean hasWidgetId = false;
        for (int k = 0; k < count; ++k) {
            int id = widgetIds[k];
            if (id == widgetId) {
                hasWidgetId = true;
                break;
            }
        }
        Log.i("AppWidgetService", "expandPipInProvider: hasWidgetId=" + hasWidgetId);
        if (!hasWidgetId) {
            return false;
        }

        // The broadcast is made explicit to cls so only that provider's handleExpandPip sees it.
        Intent intent = new Intent(BaseAppWidgetProvider.ACTION_EXPAND_PIP);
        intent.setComponent(new ComponentName(getApplicationContext(), cls));
        intent.putExtra(EXTRA_KEY_WIDGET_ID, widgetId);
        sendBroadcast(intent);
        Log.i("AppWidgetService", "expandPipInProvider: true");
        return true;
    }

}
