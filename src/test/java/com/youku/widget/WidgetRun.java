/*
 * Runs the widget app through a scripted session and prints each step; the printed log is the
 * result that WidgetRunTest checks. Device gives the application Wi-Fi and an installed video app
 * whose WidgetDataService records the calls made to it. run then pushes data, has the Launcher
 * place and activate each widget, clicks list slots and pip buttons, asks for a sync, ends a pip
 * play, waits for the analytics upload and finally sends the inactive state. Between steps, settle
 * and advance run the launcher's pending work and move its clock. print then drains new launcher
 * events, started activities and video app calls, so each block shows only what that step caused.
 */
package com.youku.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmerel.launcher2.Launcher;
import com.evmerel.widget.common.IVivoWidgetBase;
import com.youku.appwidget.lifecycle.WidgetDataService;
import com.youku.shortvideo.base.Shots;
import com.youku.widget.data.LocalDataCache;
import com.youku.widget.utils.NetworkUtils;
import com.youku.widget.vivo.R;
import com.youku.widget.vivo.TestWidgetApplication;
import com.youku.widget.vivo.WidgetApplication;
import com.ut.mini.UTAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The widget app as its users run it: started under Robolectric on a device with the launcher and
 * the video app (stand-ins in stubs/robolectric), the video app's data pushed, the five widgets
 * placed, shown and clicked, then a data sync, the end of a picture-in-picture play and the analytics
 * upload. Prints what crossed and the widgets' texts, writes target/widget-*.png.
 *
 *     mvn -B -o test -Dtest=WidgetRun -Dwidget.data=samples/widget-data.json [-Dwidget.wifi=false]
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WidgetRun.Device.class, shadows = Launcher.WidgetService.class, qualifiers = "xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetRun {

    /** The device: a signed install of the app, on Wi-Fi unless -Dwidget.wifi=false, with the video app. */
    public static class Device extends TestWidgetApplication {
        /**
         * Set when the application installs the video app; run and WidgetRunTest read it to push
         * data and to see the calls made to it.
         */
        static WidgetDataService videoApp;

        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            // Wi-Fi is on unless the widget.wifi property is exactly "false"; it is set here,
            // before onCreate runs.
            setWifi(base, !"false".equals(System.getProperty("widget.wifi")));
        }

        @Override
        protected void installVideoApp() {
            videoApp = WidgetDataService.install(this);
        }
    }

    @Test
    public void run() throws Exception {
        // Uses the sample data file when no widget.data property is given.
        run(new File(System.getProperty("widget.data", "samples/widget-data.json")), System.out);
    }

    public static void run(File data, PrintStream out) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Map<String, String>> hits = UTAnalytics.getInstance().getDefaultTracker().hits;
        // Only hits added after this size are printed in step 7, so tracker records from before
        // the run are left out.
        int hitsBefore = hits.size();
        // printed indexes into the events of the new Launcher below, so it restarts at 0.
        printed = 0;
        Launcher launcher = new Launcher(app);
        out.println("== start: " + (NetworkUtils.isConnectedViaWifi(app) ? "on" : "off") + " Wi-Fi; analytics up "
                + WidgetApplication.isUtInited() + "; crash handler " + Thread.getDefaultUncaughtExceptionHandler()
                .getClass().getName() + "; app key " + AppInfo.getAppKey());

        out.println("== 1. the video app pushes " + data);
        Device.videoApp.push(data);
        launcher.settle();
        print(launcher, out);

        out.println("== 2. the launcher places a widget of each provider");
        launcher.placeAll();
        launcher.settle();
        print(launcher, out);

        out.println("== 3. each widget is told it is active (10) and laid out at its cell size; 4 s later:");
        for (Launcher.HostView view : launcher.widgets.values()) {
            // State 10 marks the widget active, sent with motion 0 in the extras.
            view.setState(10, motion(0));
        }
        launcher.settle();
        launcher.advance(Duration.ofSeconds(4));
        print(launcher, out);
        Launcher.HostView history = null;
        Launcher.HostView downloads = null;
        for (Launcher.HostView view : launcher.widgets.values()) {
            // The short class name carries a leading dot, which substring(1) drops:
            // .PlayHistoryWidget3x2 becomes PlayHistoryWidget3x2.
            String name = view.getAppWidgetInfo().provider.getShortClassName().substring(1);
            File png = Shots.write(view, "widget-" + name);
            out.println("  " + name + " " + view.getWidth() + "x" + view.getHeight() + " " + png + ": " + texts(view));
            // The two 3x2 list widgets are kept for the clicks in step 4 and for the sync and pip
            // exit in steps 5 and 6.
            history = name.equals("PlayHistoryWidget3x2") ? view : history;
            downloads = name.equals("DownloadsWidget3x2") ? view : downloads;
        }

        out.println("== 4. clicks on each slot of the 3x2 lists, and on the first picture-in-picture button");
        clickEachSlot(launcher, history, out);
        clickEachSlot(launcher, downloads, out);

        out.println("== 5. the launcher suggests a data sync (RemoteUpdateAllWidgets pulls the video app's data)");
        Bundle sync = new Bundle();
        sync.putString("interactiveSuggest", "syncData");
        // The sync suggestion goes through the same setState call as activation, with the
        // suggestion in the extras in place of motion values, and only the history widget is sent
        // it.
        history.setState(10, sync);
        launcher.settle();
        print(launcher, out);

        out.println("== 6. ten minutes of picture-in-picture play later, the player exits (EXIT_PLAY_PIP);"
                + " the lists are older than their refresh time");
        // The cache's request times are wall-clock times, which Robolectric's clock doesn't move.
        for (String section : new String[]{"play_history", "downloads"}) {
            // 600000 ms is ten minutes, so each list's last request time is pushed back by the
            // same span the launcher clock advances below.
            LocalDataCache.sPrefsMap.put(section, System.currentTimeMillis() - 600000L);
        }
        launcher.advance(Duration.ofMinutes(10));
        // The pip exit names the history widget by its id.
        Device.videoApp.exitPip(history.getAppWidgetId());
        launcher.settle();
        print(launcher, out);

        out.println("== 7. 5 s after the last record, UtReportService hands the analytics records to the tracker");
        launcher.advance(Duration.ofSeconds(5));
        print(launcher, out);
        out.println("  tracker hits: " + (hits.size() - hitsBefore));
        List<String> lines = new ArrayList<>();
        // The hits are copied before the sublist is taken, so anything the tracker adds later
        // cannot disturb the iteration.
        for (Map<String, String> hit : new ArrayList<>(hits).subList(hitsBefore, hits.size())) {
            String line = "  hit";
            for (String key : new String[]{"EVENTID", "PAGE", "ARG1", "ARG2", "ARG3", "spm"}) {
                // A key is skipped when it is absent or holds the text "null", so each line lists
                // only the fields the hit set.
                line += hit.get(key) == null || "null".equals(hit.get(key)) ? "" : " " + hit.get(key);
            }
            lines.add(line);
        }
        // Equal neighbouring lines are printed once with their count. same counts the current run,
        // and when the next line differs or the list ends it is printed and set to 0, which the
        // loop's increment turns into 1 for the next run. For A, A, B this prints "A (2 times)",
        // then "B".
        for (int i = 0, same = 1; i < lines.size(); i++, same++) {
            if (i + 1 == lines.size() || !lines.get(i).equals(lines.get(i + 1))) {
                out.println(lines.get(i) + (same > 1 ? " (" + same + " times)" : ""));
                same = 0;
            }
        }

        out.println("== 8. the wallpaper's colour changes, the screen goes off (inactive, 11),"
                + " deep shortcuts are asked");
        for (Launcher.HostView view : launcher.widgets.values()) {
            view.setColor(IVivoWidgetBase.WHITE_NO_SHADOW);
            // State 11 marks the widget inactive, sent with motion 9.
            view.setState(11, motion(9));
            view.deepShortcuts();
        }
        launcher.settle();
        print(launcher, out);
    }

    /**
     * Builds the extras for a state change: direction -1 and the given motion value.
     */
    private static Bundle motion(int motion) {
        Bundle extra = new Bundle();
        extra.putInt("direction", -1);
        extra.putInt("motion", motion);
        return extra;
    }

    /**
     * Counts the launcher events printed so far; run resets it to 0.
     */
    private static int printed;

    /** The launcher's events since last time, the activities started and the video app's answers. */
    private static void print(Launcher launcher, PrintStream out) {
        // Clamped to the list size, so a shorter events list than the count does not skip events.
        printed = Math.min(printed, launcher.events.size());
        while (printed < launcher.events.size()) {
            out.println("  " + launcher.events.get(printed++));
        }
        Intent started;
        // Drains the application's started-activity queue, so each activity is printed only once.
        while ((started = shadowOf(launcher.app).getNextStartedActivity()) != null) {
            out.println("  starts " + Launcher.describe(started));
        }
        for (String call : Device.videoApp.calls) {
            out.println("  video app answers " + call);
        }
        // Cleared so the next print shows only calls made since this one.
        Device.videoApp.calls.clear();
    }

    /** The texts a person sees, each item's image as [image], [placeholder] or [no image], its pip button as [pip]. */
    public static String texts(View view) {
        Rect shown = new Rect();
        // Views that are not visible, or that are clipped wholly off screen, add no text, so
        // hidden slots leave nothing.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(shown)) {
            return "";
        }
        String text = "";
        if (view.getId() == R.id.img) {
            ImageView image = (ImageView) view;
            // Only a BitmapDrawable counts as a loaded image; any other drawable counts as a
            // placeholder.
            text = image.getDrawable() instanceof BitmapDrawable ? "[image]"
                    : image.getDrawable() == null ? "[no image]" : "[placeholder]";
        } else if (view.getId() == R.id.img_pip) {
            text = "[pip]";
        } else if (view instanceof TextView) {
            // [cut] marks a text view whose visible width is less than its full width, that is,
            // text clipped on screen.
            text = ((TextView) view).getText() + (shown.width() < view.getWidth() ? " [cut]" : "");
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // A RecyclerView's children are joined with " | " so list slots stay apart, e.g. a
            // header and two items read "h | a | b".
            String separator = view instanceof RecyclerView ? " | " : " ";
            for (int i = 0; i < group.getChildCount(); i++) {
                String child = texts(group.getChildAt(i));
                // An empty child text adds nothing, and the first non-empty one starts the string
                // without a separator.
                text += text.isEmpty() || child.isEmpty() ? child : separator + child;
            }
        }
        return text;
    }

    /** Scrolls to each slot of the widget's list and clicks it, 3 s apart as a person does. */
    private static void clickEachSlot(Launcher launcher, Launcher.HostView widget, PrintStream out) {
        RecyclerView list = widget.findViewById(R.id.widget_items_list);
        boolean pipClicked = false;
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            // Scrolling to the slot and laying the widget out again at its cell size binds the
            // slot's view holder, so the lookup below finds it.
            list.scrollToPosition(position);
            widget.layoutAtCellSize();
            View item = list.findViewHolderForAdapterPosition(position).itemView;
            String name = widget.getAppWidgetInfo().provider.getShortClassName().substring(1);
            // The clock is moved 3 s before each click, as the gap a person leaves.
            launcher.advance(Duration.ofSeconds(3));
            out.println("  click " + name + " slot " + position + ": " + texts(item));
            item.performClick();
            launcher.settle();
            print(launcher, out);
            View pip = item.findViewById(R.id.img_pip_hot);
            // pipClicked ensures only the first visible pip button in each list is clicked.
            if (!pipClicked && pip != null && pip.getVisibility() == View.VISIBLE) {
                pipClicked = true;
                launcher.advance(Duration.ofSeconds(3));
                out.println("  click " + name + " slot " + position + " pip");
                pip.performClick();
                launcher.settle();
                print(launcher, out);
            }
        }
    }
}
