/*
 * Drives the widget providers directly and inspects what they hand to the shadow AppWidgetManager.
 * remoteCalls reads, by reflection, the method names recorded in a widget's last RemoteViews,
 * which gives the order of calls on the root view. itemCount reads the view built from those
 * RemoteViews and counts its list items. setUp binds ids 21 to 23 to a play-history, a downloads
 * and a blank provider.
 */
package com.youku.widget.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RemoteViews;

import com.youku.widget.data.WidgetDataReader;
import com.youku.widget.utils.RemoteViewData;
import com.youku.widget.view.BlankItemWidgetRootView;
import com.youku.widget.view.WidgetRootViewDownloads;
import com.youku.widget.view.WidgetRootViewPlayHistory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BaseAppWidgetProviderTest {

    private Application app;
    private AppWidgetManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = AppWidgetManager.getInstance(app);
        shadowOf(manager).bindAppWidgetId(21, new ComponentName(app, PlayHistoryWidget2x2.class));
        shadowOf(manager).bindAppWidgetId(22, new ComponentName(app, DownloadsWidget3x2.class));
        shadowOf(manager).bindAppWidgetId(23, new ComponentName(app, BlankItemWidget32.class));
    }

    /** The methods the last RemoteViews of the widget calls on its views, in order. */
    private List<String> remoteCalls(int widgetId) {
        // This depends on private field names inside Robolectric's shadow and in RemoteViews.
        Map<Integer, Object> infos = ReflectionHelpers.getField(shadowOf(manager), "widgetInfos");
        RemoteViews views = ReflectionHelpers.getField(infos.get(widgetId), "lastRemoteViews");
        List<String> calls = new ArrayList<>();
        for (Object action : (List<?>) ReflectionHelpers.getField(views, "mActions")) {
            calls.add(ReflectionHelpers.<String>getField(action, "mMethodName"));
        }
        return calls;
    }

    private int itemCount(int widgetId) {
        // getViewFor builds a real view by applying the widget's last RemoteViews, so its adapter
        // shows what the host would show.
        View root = shadowOf(manager).getViewFor(widgetId);
        return ((RecyclerView) root.findViewById(R.id.widget_items_list)).getAdapter().getItemCount();
    }

    @Test
    public void updateGivesTheRootViewGlobalDataIdImagesThenData() {
        // onWidgetData stores the section and broadcasts to its providers. The nanoTime title
        // keeps the push from being skipped as a repeat.
        WidgetDataReader.onWidgetData(app, "{\"play_history\":{\"list\":[{\"title\":\"a" + System.nanoTime()
                + "\"},{\"title\":\"b\"}]},\"login\":true,\"designate_mode\":0}");
        // The data tells the provider, which pushes the widget's RemoteViews to the host.
        Intent told = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(PlayHistoryWidget2x2.class.getName(), told.getComponent().getClassName());
        // A new provider instance gets the broadcast, as the system would deliver it.
        new PlayHistoryWidget2x2().onReceive(app, told);

        // The presenter is set up last, after the global data, the widget id and the image
        // bitmaps.
        assertEquals(Arrays.asList("setRemoteViewGlobalData", "setWidgetId", "setImageBitmaps", "initPresenter"),
                remoteCalls(21));
        WidgetRootViewPlayHistory root = (WidgetRootViewPlayHistory) shadowOf(manager).getViewFor(21);
        assertEquals(21, root.getWidgetId());
        // Applying the RemoteViews stored the login flag where RemoteViewData can read it.
        assertTrue(RemoteViewData.getGlobalBoolean("login", false));
        // Global data came first: not in browse mode (7), so both items show, with no login slot.
        assertEquals(2, itemCount(21));
    }

    @Test
    public void expandPipIsAskedBeforeTheWidgetId() {
        // The id is given as the string "21".
        Intent intent = new Intent(BaseAppWidgetProvider.ACTION_EXPAND_PIP).putExtra("widgetId", "21");
        new PlayHistoryWidget2x2().onReceive(app, intent);

        // The expand-pip call goes in right after the global data and before the widget id.
        assertEquals(Arrays.asList("setRemoteViewGlobalData", "doExpandPip", "setWidgetId", "setImageBitmaps",
                "initPresenter"), remoteCalls(21));
    }

    @Test
    public void updateWithoutIdsUpdatesEveryPlacedWidgetOfItsProvider() {
        // There is no ids extra, only the widgetType value 18, so the provider finds its own
        // placed widget, 22.
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra("widgetType", 18);
        new DownloadsWidget3x2().onReceive(app, intent);

        assertTrue(shadowOf(manager).getViewFor(22) instanceof WidgetRootViewDownloads);
        assertEquals(Arrays.asList("setRemoteViewGlobalData", "setWidgetId", "setImageBitmaps", "initPresenter"),
                remoteCalls(22));
    }

    @Test
    public void blankWidgetShowsSixCells() {
        // onUpdate is called directly with the bound id, without a broadcast.
        new BlankItemWidget32().onUpdate(app, manager, new int[]{23});

        assertTrue(shadowOf(manager).getViewFor(23) instanceof BlankItemWidgetRootView);
        // The blank widget's list holds six cells.
        assertEquals(6, itemCount(23));
    }
}
