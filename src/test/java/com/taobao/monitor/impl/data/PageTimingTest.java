/*
 * Robolectric tests that drive activities and a fragment through their lifecycles and check which
 * timing events reach the monitor's dispatchers and which visibility broadcasts go out. setUp
 * registers the monitor's lifecycle callbacks on the application, adds one recording listener to
 * each named dispatcher in the shared DispatcherRegistry, and listens for the local visibility
 * broadcast. Each test then advances the main looper's simulated clock with idle and asserts on
 * the recorded strings. tearDown removes the listeners and empties LauncherFilter.ignoredPages,
 * because both are static state that would otherwise carry into the next test.
 */
package com.taobao.monitor.impl.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.monitor.impl.common.DispatcherRegistry;
import com.taobao.monitor.impl.data.activity.ActivityDataCollector;
import com.taobao.monitor.impl.data.activity.ActivityLifecycle;
import com.taobao.monitor.impl.data.network.NetworkLifecycleCollector;
import com.taobao.monitor.impl.data.traffic.TrafficStatsCollector;
import com.taobao.monitor.impl.logger.LogFacade;
import com.taobao.monitor.impl.processor.launcher.LauncherFilter;
import com.taobao.monitor.impl.trace.Dispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageTimingTest {

    /**
     * Shows one TextView and counts the touch and key events that reach it, so the window-callback
     * test can tell that the proxy passed each event on exactly once.
     */
    public static class TextActivity extends Activity {
        int touches, keys;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView text = new TextView(this);
            text.setText("page");
            setContentView(text);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            touches++;
            return super.dispatchTouchEvent(ev);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Counts the key and reports it handled; the pre-increment makes the result true from
            // the first key, so the test can check that the proxy returns the activity's answer.
            return ++keys > 0;
        }
    }

    /**
     * Its content is an empty FrameLayout with nothing to draw, which is the page the draw-percent
     * and empty-page tests use.
     */
    public static class EmptyActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
        }
    }

    /** An activity showing a TextFragment. */
    public static class HostActivity extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            // The fragment transaction below adds to this same id, which puts the fragment's view
            // inside this container; changing one id means changing both.
            container.setId(0x7f0f0001);
            setContentView(container);
            // commit only schedules the add, and the fragment manager runs it as the activity
            // moves through setup, so the fragment gets its own lifecycle events.
            getSupportFragmentManager().beginTransaction().add(0x7f0f0001, new TextFragment()).commit();
        }
    }

    public static class TextFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(getActivity());
            text.setText("fragment");
            return text;
        }
    }

    /**
     * Replaces TrafficStats' per-uid counters: received bytes come from the mutable static rx and
     * sent bytes are fixed at 50, so a test can change rx between reads.
     */
    @Implements(TrafficStats.class)
    public static class ShadowUidTraffic {
        static long rx = 100;

        @Implementation
        protected static long getUidRxBytes(int uid) { return rx; }

        @Implementation
        protected static long getUidTxBytes(int uid) { return 50; }
    }

    /**
     * Each name, with "_DISPATCHER" appended, is a registry key and also the prefix of the events
     * recorded from it; tearDown pairs DISPATCHERS[i] with listeners.get(i), so this order must
     * match the order in which the listeners were added.
     */
    private static final String[] DISPATCHERS = {"ACTIVITY_LIFECYCLE", "ACTIVITY_EVENT", "ACTIVITY_USABLE_VISIBLE",
            "FRAGMENT_LIFECYCLE", "FRAGMENT_USABLE_VISIBLE"};

    /**
     * One string per dispatched event: dispatcher, event name, the page's simple class name, and
     * the value only for drawPercent, e.g. "ACTIVITY_USABLE_VISIBLE drawPercent EmptyActivity
     * 0.3".
     */
    private final List<String> events = new ArrayList<>();
    private final List<Intent> broadcasts = new ArrayList<>();
    private final List<Dispatcher.Listener> listeners = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Registered again for each test on the Robolectric application, so every activity built
        // afterwards is observed.
        app.registerActivityLifecycleCallbacks(new ActivityLifecycle(app));
        for (String name : DISPATCHERS) {
            // page can be an activity or a fragment; getSimpleName drops the package, so the
            // assertions can name the test classes directly.
            Dispatcher.Listener listener = (event, page, value, time) -> events.add(name + " " + event + " "
                    + page.getClass().getSimpleName() + (event.equals("drawPercent") ? " " + value : ""));
            listeners.add(listener);
            DispatcherRegistry.getDispatcher(name + "_DISPATCHER").addListener(listener);
        }
        // The whole intent is kept so tests can read its page_name, type and status extras.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("ACTIVITY_FRAGMENT_VISIBLE_ACTION"));
    }

    @After
    public void tearDown() {
        // Index loop because listeners were added in DISPATCHERS order; each listener is removed
        // from the dispatcher it was added to.
        for (int i = 0; i < DISPATCHERS.length; i++) {
            DispatcherRegistry.getDispatcher(DISPATCHERS[i] + "_DISPATCHER").removeListener(listeners.get(i));
        }
        // Without this, the page that the empty-page test marks as ignored would stay ignored in
        // later tests.
        LauncherFilter.ignoredPages.clear();
    }

    /**
     * Moves the paused main looper's clock forward by millis and runs everything due in that time,
     * delayed posts included, so timing is checked without real waiting.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Visible, then usable after it, from the page's (or fragment's) dispatcher. */
    private void assertVisibleThenUsable(String dispatcher, String page) {
        // indexOf gives -1 when the event is missing, so visible > 0 needs the event to exist and
        // not be first. For [created, visible, usable], visible is 1 and usable is 2, so the check
        // passes; the failure message is the whole list.
        int visible = events.indexOf(dispatcher + " visible " + page);
        assertTrue(events.toString(), visible > 0 && events.indexOf(dispatcher + " usable " + page) > visible);
    }

    @Test
    public void activityIsTimedFromItsLifecycle() {
        // setup runs create, start, resume and makes the activity visible.
        Robolectric.buildActivity(TextActivity.class).setup();
        // 500 ms of simulated time is what the page gets to report visible and usable.
        idle(500);

        assertTrue(events.toString(), events.contains("ACTIVITY_LIFECYCLE created TextActivity"));
        assertTrue(events.contains("ACTIVITY_LIFECYCLE resumed TextActivity"));
        assertTrue(events.contains("ACTIVITY_USABLE_VISIBLE pageStarted TextActivity"));
        assertVisibleThenUsable("ACTIVITY_USABLE_VISIBLE", "TextActivity");
        // Exactly one broadcast for the single activity, carrying its full class name, type
        // "activity" and status extra 1.
        assertEquals(1, broadcasts.size());
        assertEquals(TextActivity.class.getName(), broadcasts.get(0).getStringExtra("page_name"));
        assertEquals("activity", broadcasts.get(0).getStringExtra("type"));
        assertEquals(1, broadcasts.get(0).getIntExtra("status", 0));
    }

    @Test
    public void windowProxyPassesTouchAndKeyEventsOnAndTouchMakesUsableAndTimesScrollDraws() {
        TextActivity activity = Robolectric.buildActivity(TextActivity.class).setup().get();
        // Dropped so that only events caused by the window callback below are checked.
        events.clear();
        List<String> logs = new ArrayList<>();
        // Captures each log message with its first two arguments, which is where the draw-time
        // line is looked for.
        LogFacade.setLogger((msg, objects) -> logs.add(msg + " " + objects[0] + " " + objects[1]));
        // The callback now on the window, driven directly here as the proxy standing in front of
        // the activity.
        Window.Callback callback = activity.getWindow().getCallback();
        ViewTreeObserver observer = activity.getWindow().getDecorView().getViewTreeObserver();
        // A draw before any touch; the second draw after 16 ms of idling gives the interval the
        // log line must report.
        observer.dispatchOnDraw();
        callback.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, 1, 0));
        // The proxy has to return the activity's own true answer for the key.
        assertTrue(callback.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        idle(16);
        observer.dispatchOnDraw();
        // Reset so later tests do not write into this local list.
        LogFacade.setLogger(null);

        assertEquals(1, activity.touches);
        assertEquals(1, activity.keys);
        // One ACTIVITY_EVENT for the touch and one for the key, with usable between them, meaning
        // the touch is what made the page usable; the draws add no events.
        assertEquals("[ACTIVITY_EVENT event TextActivity, ACTIVITY_USABLE_VISIBLE usable TextActivity,"
                + " ACTIVITY_EVENT event TextActivity]", events.toString());
        // The expected line pairs the scroll draw time with the 16 ms idled between the two draws.
        assertTrue(logs.toString(), logs.contains("DrawTimeCollector scrollDrawTime 16"));
    }

    @Test
    public void drawPercentIsReportedOnlyWhenItMovesMoreThanFivePoints() {
        // The collector is driven directly; buildActivity(...).get() creates the activity without
        // running its lifecycle, so only these calls produce events.
        ActivityDataCollector collector = new ActivityDataCollector();
        collector.onActivityCreated(Robolectric.buildActivity(EmptyActivity.class).get(), null);
        events.clear();
        // Trace: 0.3 is reported first; 0.33 moves only 3 points from 0.3 and is dropped; 0.5
        // moves 20 points and is reported.
        collector.pageLoadPercent(0.3f);
        collector.pageLoadPercent(0.33f);
        collector.pageLoadPercent(0.5f);
        assertEquals("[ACTIVITY_USABLE_VISIBLE drawPercent EmptyActivity 0.3,"
                + " ACTIVITY_USABLE_VISIBLE drawPercent EmptyActivity 0.5]", events.toString());

        // After a jump to 0.82 and 100 ms, the page is expected to report visible and then usable.
        collector.pageLoadPercent(0.82f);
        idle(100);
        assertVisibleThenUsable("ACTIVITY_USABLE_VISIBLE", "EmptyActivity");
    }

    @Test
    public void emptyPageSettlesThroughTheSimpleMeasureUnlessIgnored() {
        Robolectric.buildActivity(EmptyActivity.class).setup();
        idle(2000);
        assertVisibleThenUsable("ACTIVITY_USABLE_VISIBLE", "EmptyActivity");
        // Exactly one broadcast for the first empty page.
        assertEquals(1, broadcasts.size());

        events.clear();
        // Marks the page as ignored; the second copy must then produce no usable event and no new
        // broadcast, so the count stays at 1.
        LauncherFilter.ignoredPages.add(EmptyActivity.class.getName());
        Robolectric.buildActivity(EmptyActivity.class).setup();
        idle(2000);
        assertFalse(events.toString(), events.contains("ACTIVITY_USABLE_VISIBLE usable EmptyActivity"));
        assertEquals(1, broadcasts.size());
    }

    @Test
    public void fragmentIsTimedFromItsLifecycle() {
        Robolectric.buildActivity(HostActivity.class).setup();
        idle(500);

        assertTrue(events.toString(), events.contains("FRAGMENT_LIFECYCLE created TextFragment"));
        assertTrue(events.contains("FRAGMENT_LIFECYCLE resumed TextFragment"));
        assertTrue(events.contains("FRAGMENT_USABLE_VISIBLE pageStarted TextFragment"));
        assertVisibleThenUsable("FRAGMENT_USABLE_VISIBLE", "TextFragment");
        // The last broadcast is taken because the host activity's broadcast may come earlier in
        // the list.
        Intent fragmentBroadcast = broadcasts.get(broadcasts.size() - 1);
        assertEquals("fragment", fragmentBroadcast.getStringExtra("type"));
        assertEquals(TextFragment.class.getName(), fragmentBroadcast.getStringExtra("page_name"));
    }

    @Test
    @Config(shadows = ShadowUidTraffic.class)
    public void networkCollectorTakesItsDispatchersAndTrafficIsReadPerUid() throws Exception {
        // The two private fields are read by reflection and both must be set once construction
        // finishes.
        NetworkLifecycleCollector collector = new NetworkLifecycleCollector();
        for (String name : new String[]{"activityDispatcher", "stageDispatcher"}) {
            assertTrue(ReflectionHelpers.getField(collector, name) != null);
        }

        // Index 0 holds received bytes and index 1 sent bytes, here 100 and 50 from the shadow.
        long[] traffic = TrafficStatsCollector.getUidTraffic();
        assertEquals(100, traffic[0]);
        assertEquals(50, traffic[1]);
        ShadowUidTraffic.rx = 300;
        // The same array comes back, refreshed in place: after rx becomes 300, the earlier
        // reference reads 300 too, so anyone holding it sees later values.
        assertSame(traffic, TrafficStatsCollector.getUidTraffic());
        assertEquals(300, traffic[0]);
    }
}
