// Stand-in for the launcher (the home screen, package com.evmerel.launcher2) and for the parts of
// Android that serve it, under Robolectric (so it builds with the test classpath). As the home
// screen it places a widget of each installed provider, binding it through AppWidgetManager, applies
// the RemoteViews the app sends to that widget's host view (HostView, which takes the widget's
// commands), lays the widgets out at their cell size and tells them when they are active. As Android
// it hands each RemoteViews to the host view that shows the widget (WidgetService, a shadow of
// AppWidgetManager), delivers each broadcast to the receiver it names and runs the services the app
// starts, one command each.
package com.evmerel.launcher2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import com.evmerel.widget.common.IVivoWidgetBase;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class Launcher extends AppWidgetHost {
    private static final String TAG = "Launcher";
    private static volatile Launcher current;

    public final Application app;
    public final AppWidgetManager manager;
    /** The placed widgets' host views by widget id, in the order they were placed. */
    public final Map<Integer, HostView> widgets = new LinkedHashMap<>();
    /** Each broadcast delivered, service run and command taken, one line each, in order. */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private int broadcastsDelivered;

    public Launcher(Application app) {
        super(app, 1024);
        this.app = app;
        manager = AppWidgetManager.getInstance(app);
        current = this;
        // The launcher is the home app, which may bind widgets.
        shadowOf(manager).setAllowedToBindAppWidgets(true);
        // Android hands an explicit broadcast to the receiver it names only, so this launcher
        // delivers them rather than Robolectric's registry (which matches by action alone).
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof AppWidgetProvider) {
                app.unregisterReceiver(wrapper.getBroadcastReceiver());
            }
        }
        installProviders(app);
        startListening();
    }

    /** As Android when the app is installed: reads each widget provider's appwidget-provider xml. */
    public static void installProviders(Application app) {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        Resources res = app.getResources();
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName());
        for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(update, PackageManager.GET_META_DATA)) {
            int xml = r.activityInfo.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
            try (XmlResourceParser parser = res.getXml(xml)) {
                while (parser.next() != XmlResourceParser.START_TAG) {
                }
                // Only minWidth, minHeight and initialLayout are read here; Android also reads the
                // update period, resize mode, preview and the other attributes, which stay unset.
                TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser),
                        new int[]{android.R.attr.minWidth, android.R.attr.minHeight, android.R.attr.initialLayout});
                AppWidgetProviderInfo info = new AppWidgetProviderInfo();
                info.provider = new ComponentName(r.activityInfo.packageName, r.activityInfo.name);
                info.providerInfo = r.activityInfo;
                info.minWidth = a.getDimensionPixelSize(0, 0);
                info.minHeight = a.getDimensionPixelSize(1, 0);
                info.initialLayout = a.getResourceId(2, 0);
                a.recycle();
                shadowOf(manager).addInstalledProvider(info);
            } catch (Exception e) {
                throw new IllegalStateException(r.activityInfo.name, e);
            }
        }
    }

    void event(String line) {
        Log.i(TAG, line);
        events.add(line);
    }

    /** A person adds a widget of each installed provider to the home screen. */
    public void placeAll() {
        for (AppWidgetProviderInfo info : manager.getInstalledProviders()) {
            // Widget ids here count up from 1 in placing order, where Android hands them out
            // through allocateAppWidgetId.
            int id = widgets.size() + 1;
            boolean bound = manager.bindAppWidgetIdIfAllowed(id, info.provider);
            widgets.put(id, (HostView) createView(app, id, info));
            event("place " + info.provider.getShortClassName() + " as widget " + id + (bound ? "" : ", not bound"));
            // Android tells the provider: enabled with its first widget, then an update with the id.
            if (manager.getAppWidgetIds(info.provider).length == 1) {
                app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(info.provider));
            }
            app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(info.provider)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        }
    }

    @Override
    protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
        return new HostView(context, this);
    }

    /**
     * Runs the main thread, lays out what asks for it, delivers broadcasts and runs services until
     * nothing has happened for a moment, so that background work has landed too.
     */
    public void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.nanoTime() + 20000000000L;
        long quietUntil = System.nanoTime() + 400000000L;
        while (System.nanoTime() < quietUntil && System.nanoTime() < end) {
            boolean busy = !main.isIdle();
            main.idle();
            for (HostView view : widgets.values()) {
                if (view.isLayoutRequested()) {
                    view.layoutAtCellSize();
                }
            }
            busy |= deliverBroadcasts();
            busy |= runServices();
            if (busy) {
                quietUntil = System.nanoTime() + 400000000L;
            } else {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** Time passes on the device (the main and background loopers' clock), then all settles. */
    public void advance(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        settle();
    }

    private boolean deliverBroadcasts() {
        boolean any = false;
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        while (broadcastsDelivered < sent.size()) {
            Intent intent = sent.get(broadcastsDelivered++);
            any = true;
            event("broadcast " + describe(intent));
            try {
                // Only a broadcast that names a component reaches a receiver here, and one without
                // a component fails; Android would also match it against receivers' filters. Each
                // broadcast gets a new receiver instance, as a manifest receiver does on Android.
                BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(intent.getComponent().getClassName())
                        .getDeclaredConstructor().newInstance();
                receiver.onReceive(app, intent);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            sent = shadowOf(app).getBroadcastIntents();
        }
        return any;
    }

    @SuppressWarnings("unchecked")
    private boolean runServices() {
        boolean any = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ComponentName component = intent.getComponent();
            // A bind to the video app's data service is served by its binder, not started here.
            if (component == null || !app.getPackageName().equals(component.getPackageName())) {
                continue;
            }
            any = true;
            event("service " + describe(intent));
            try {
                Class<? extends android.app.Service> cls =
                        (Class<? extends android.app.Service>) Class.forName(component.getClassName());
                // Each service is destroyed right after its one command, always with start id 1;
                // Android keeps a started service until it stops itself and counts start ids up.
                Robolectric.buildService(cls, intent).create().startCommand(0, 1).destroy();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return any;
    }

    /** An intent in one line: action, component, data, extras (long texts by length, file URLs by file name). */
    public static String describe(Intent intent) {
        StringBuilder b = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getComponent() != null) {
            b.append(" -> ").append(intent.getComponent().flattenToShortString());
        }
        if (intent.getData() != null) {
            b.append(' ').append(intent.getData());
        }
        if (intent.getExtras() != null) {
            b.append(' ').append(describe(intent.getExtras()));
        }
        return b.toString();
    }

    public static String describe(Bundle bundle) {
        StringBuilder b = new StringBuilder("{");
        for (String key : new TreeSet<>(bundle.keySet())) {
            Object value = bundle.get(key);
            String text = value instanceof int[] ? Arrays.toString((int[]) value)
                    : value instanceof Intent ? "Intent{" + describe((Intent) value) + "}" : String.valueOf(value);
            if (text.length() > 200) {
                text = "<" + text.length() + " chars>";
            }
            b.append(b.length() > 1 ? ", " : "").append(key).append('=').append(text);
        }
        return b.append('}').toString().replaceAll("file://[^\\s,\\]}]*/", "");
    }

    /** A widget's host view on the home screen: shows what its RemoteViews make and takes its commands. */
    public static class HostView extends AppWidgetHostView {
        private final Launcher launcher;
        private int layoutId;

        HostView(Context context, Launcher launcher) {
            super(context);
            this.launcher = launcher;
        }

        /** The widget's commands (32: may it enter picture-in-picture, 34: expand it); each is let through. */
        public void onCommandToLauncherExtra(int command, Bundle extras) {
            launcher.event("command " + command + " from widget " + getAppWidgetId() + " " + describe(extras));
        }

        /** As Android's host view: a RemoteViews of the layout shown is reapplied to it, another is inflated. */
        @Override
        public void updateAppWidget(RemoteViews views) {
            View content = getChildCount() > 0 ? getChildAt(0) : null;
            if (content != null && views.getLayoutId() == layoutId) {
                views.reapply(getContext(), content);
            } else {
                super.updateAppWidget(views);
                layoutId = views.getLayoutId();
            }
            for (IVivoWidgetBase widget : widgetViews(this, new ArrayList<IVivoWidgetBase>())) {
                widget.updateWidgetId(getAppWidgetId());
            }
        }

        private static List<IVivoWidgetBase> widgetViews(View view, List<IVivoWidgetBase> found) {
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    widgetViews(((ViewGroup) view).getChildAt(i), found);
                }
            }
            if (view instanceof IVivoWidgetBase) {
                found.add((IVivoWidgetBase) view);
            }
            return found;
        }

        /** Tells the widget's views their state (10 active, 11 inactive) with the launcher's extras. */
        public void setState(int state, Bundle extra) {
            launcher.event("state " + state + " to widget " + getAppWidgetId() + " " + describe(extra));
            for (IVivoWidgetBase widget : widgetViews(this, new ArrayList<IVivoWidgetBase>())) {
                widget.onWidgetStateChange(state, extra);
            }
        }

        /** Tells the widget's views the colour style of the wallpaper behind them. */
        public void setColor(String color) {
            launcher.event("colour " + color + " to widget " + getAppWidgetId());
            for (IVivoWidgetBase widget : widgetViews(this, new ArrayList<IVivoWidgetBase>())) {
                widget.onWidgetColorChange(color, new Bundle());
            }
        }

        /** What the widget gives the launcher's long-press menu as deep shortcuts. */
        public List<String> deepShortcuts() {
            List<String> shortcuts = new ArrayList<>();
            for (IVivoWidgetBase widget : widgetViews(this, new ArrayList<IVivoWidgetBase>())) {
                shortcuts.add(widget.getWidgetDeepShortcutsData());
            }
            launcher.event("deep shortcuts of widget " + getAppWidgetId() + ": " + shortcuts);
            return shortcuts;
        }

        /**
         * Measures and lays the view out at its cell size: the provider's minimum size, which on
         * Android's reference grid is what n cells give (70 x n - 30 dp).
         */
        public void layoutAtCellSize() {
            AppWidgetProviderInfo info = getAppWidgetInfo();
            measure(MeasureSpec.makeMeasureSpec(info.minWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(info.minHeight, MeasureSpec.EXACTLY));
            layout(0, 0, info.minWidth, info.minHeight);
        }
    }

    /** Android's AppWidgetService: hands each widget's RemoteViews to the host view showing it, on its main thread. */
    @Implements(AppWidgetManager.class)
    public static class WidgetService extends ShadowAppWidgetManager {
        @Implementation
        @Override
        protected void updateAppWidget(int appWidgetId, final RemoteViews views) {
            final HostView view = current == null ? null : current.widgets.get(appWidgetId);
            if (view == null) {
                super.updateAppWidget(appWidgetId, views);
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    view.updateAppWidget(views);
                }
            });
        }
    }
}
