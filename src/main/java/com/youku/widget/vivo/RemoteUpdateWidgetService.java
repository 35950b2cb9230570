/*
 * Started service that handles two update actions and asks to stop after each start. A
 * single-widget request maps the widgetType extra to a provider class and sends that provider a
 * standard app-widget update broadcast. An all-widgets request must first pass a rate limit whose
 * timestamps are persisted through MmkvUtils; it then starts an asynchronous WidgetDataReader for
 * the full data parameter. All of this runs inside onStartCommand, and START_NOT_STICKY keeps the
 * system from recreating the service with a null intent after it is killed.
 */
package com.youku.widget.vivo;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.youku.widget.data.WidgetDataReader;
import com.youku.widget.utils.LogUtils;
import com.youku.widget.utils.MmkvUtils;

import java.util.ArrayList;
import java.util.List;

public class RemoteUpdateWidgetService extends Service {

    public static final String ACTION_REMOTE_UPDATE_ALL_WIDGETS = "com.youku.widget.vivo.RemoteUpdateAllWidgets";
    public static final String ACTION_REMOTE_UPDATE_WIDGET = "com.youku.widget.vivo.RemoteUpdateWidget";

    private static final String TAG = "RUpdateWidgetService";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate:");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gets no work, but its start id is still released so the service can stop.
        if (null == intent) {
            Log.w(TAG, "onStartCommand: null intent");
            stopSelf(startId);
            return Service.START_NOT_STICKY;
        }

        final String action = intent.getAction();
        Log.i(TAG, "onStart: " + action);

        if (ACTION_REMOTE_UPDATE_WIDGET.equals(action)) {
            handleRemoteUpdateWidget(intent);
        } else if (ACTION_REMOTE_UPDATE_ALL_WIDGETS.equals(action)) {
            handleRemoteUpdateAllWidgets(intent);
        }

        // stopSelf(startId) stops the service only if this is the latest start, so overlapping
        // requests are not cut short; unknown actions reach here with nothing done.
        stopSelf(startId);

        return Service.START_NOT_STICKY;
    }

    private void handleRemoteUpdateWidget(Intent intent) {
        // A missing extra reads as -1 and goes through the same lookup; a null class is treated as
        // unsupported and ends the request.
        final int widgetType = intent.getIntExtra("widgetType", -1);
        Class providerClass = BaseAppWidgetProvider.getWidgetProviderClassByWidgetType(widgetType);
        if (providerClass == null) {
            Log.w(TAG, "handleRemoteUpdateWidget: unsupported type " + widgetType);
            return;
        }

        Log.i(TAG, "handleRemoteUpdateWidget: type=" + widgetType + "; " + providerClass);

        // The explicit component means only this provider receives ACTION_APPWIDGET_UPDATE; the
        // widget type is forwarded, and the image URL list extra is set to null.
        Intent updateIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        updateIntent.setComponent(new ComponentName(this, providerClass));
        updateIntent.putExtra("widgetType", widgetType);
        updateIntent.putStringArrayListExtra("updatedImageUrls", null);

        // A failed broadcast is logged instead of thrown, so onStartCommand still reaches
        // stopSelf.
        try {
            sendBroadcast(updateIntent);
        } catch (Exception e) {
            Log.e(TAG, "handleRemoteUpdateWidget: " + e.getMessage(), e);
        }
    }

    // Allows at most 3 full updates within 5 minutes; the history is reset if the clock went back.
    private boolean allowUpdateAllWidgets() {
        final long now = System.currentTimeMillis();
        // New timestamps are only ever appended, so the list is oldest first and index 0 marks the
        // start of the window.
        List<Long> history = MmkvUtils.getLongList("RemoteUpdateWidgetService", "update_history");

        if (history != null && history.size() >= 3) {
            final long oldest = history.get(0);
            // A first entry later than now means the clock moved back. For example, history
            // [t+1000, ...] with now=t is reset to [t] and the update is allowed.
            if (oldest > now) {
                history.clear();
                history.add(now);
                MmkvUtils.putLongList("RemoteUpdateWidgetService", "update_history", history);
                return true;
            }

            // Example: with history [0, 60000, 120000] and now=200000, 200000 < 300000, so the
            // update is refused and nothing is stored. At now=310000 it passes.
            if (now - oldest < 300000L) {
                Log.w(TAG, "allowUpdateAllWidgets: too many update, now=" + now
                        + "; history=" + LogUtils.toReadableText(history));
                return false;
            }

            // Trims to two entries before appending, so the list stays at three: [0, 60000,
            // 120000] plus now=310000 becomes [60000, 120000, 310000].
            while (history.size() >= 3) {
                history.remove(0);
            }
            history.add(now);
            MmkvUtils.putLongList("RemoteUpdateWidgetService", "update_history", history);
            return true;
        }

        // Fewer than three stored entries always allows the update; a missing list starts fresh
        // with just now.
        if (history == null) {
            history = new ArrayList<>(1);
        }
        history.add(now);
        MmkvUtils.putLongList("RemoteUpdateWidgetService", "update_history", history);
        return true;
    }

    private void handleRemoteUpdateAllWidgets(Intent intent) {
        if (!allowUpdateAllWidgets()) {
            Log.i(TAG, "handleRemoteUpdateAllWidgets: not allowed to update all widgets");
            return;
        }

        readYoukuData();
    }

    private void readYoukuData() {
        WidgetDataReader reader = new WidgetDataReader(this, WidgetTypes.DATA_PARAM_FULL);

        Log.i(TAG, "readYoukuData:");

        // startReadAsync returns before the read finishes, so onStartCommand reaches stopSelf
        // while the read, which was given this service as its context, may still be running.
        reader.startReadAsync(false);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
