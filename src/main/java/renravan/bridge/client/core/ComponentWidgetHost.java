package renravan.bridge.client.core;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

import sdk.appwidget.host.view.WidgetHostView;

/**
 * The app's own widget host for component mode; every view it creates is a WidgetHostView, which
 * hands the launcher's state callbacks on to the widget.
 */
public class ComponentWidgetHost extends AppWidgetHost {

    public ComponentWidgetHost(Context context, int hostId) {
        super(context, hostId);
    }

    @Override
    protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
        return new WidgetHostView(context, appWidgetId);
    }
}
