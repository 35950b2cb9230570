/*
 * Wires the lifecycle manager, the page-timing dispatchers and the view tracker onto the
 * Robolectric test application, then starts a host activity and clicks a tagged view, printing
 * what each part reports. The order of setup matters. The preference is written before
 * LifeCycleManager.init. The lifecycle callbacks and the dispatcher listeners are in place before
 * the activity is built, so its visible and usable events reach the printing listener. The main
 * looper then runs 500 ms of simulated time before boot state is read and the card is tagged,
 * clicked and its exposure data committed.
 */
package com.youku.phone.lifecycle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.monitor.impl.common.DispatcherRegistry;
import com.taobao.monitor.impl.data.PageTimingTest;
import com.taobao.monitor.impl.data.activity.ActivityLifecycle;
import com.taobao.monitor.impl.trace.Dispatcher;
import com.ut.mini.UTAnalytics;
import com.youku.analytics.commit.AnalyticsDataCommit;
import com.youku.android.ykgodviewtracker.YKTrackerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Library example: an activity and its fragment timed, lifecycle callbacks routed, a view tracked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LifeCycleManagerTest.RoutingApp.class)
public class PageMonitorExample {

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("ykLifeCycle", Context.MODE_PRIVATE).edit().putString("isIntercept", "1").commit();
        LifeCycleManager.instance.init(app, LifeCycleManagerTest.WelcomeActivity.class);
        // Registered on the application itself, so Robolectric's activity lifecycle calls below
        // reach it directly, apart from the manager's own routing.
        app.registerActivityLifecycleCallbacks(new ActivityLifecycle(app));
        LifeCycleManager.instance.register(new LifeCycleCallback() {
            public void onForeground() { System.out.println("app in foreground"); }
            public void onBackground() { System.out.println("app in background"); }
        });
        System.out.println("callbacks routed through LifeCycleManager: " + YKLifeCycle.instance.activityLifecycleCallbacks);
        // One listener serves both dispatchers. Of the events it receives, it prints only
        // "visible" and "usable", with the page's simple class name and the time value it is
        // given.
        Dispatcher.Listener print = (event, page, value, time) -> {
            if (event.equals("visible") || event.equals("usable")) {
                System.out.println(page.getClass().getSimpleName() + " " + event + " at " + time + " ms");
            }
        };
        // Added before the host activity is built, so its timing events are not missed.
        DispatcherRegistry.getDispatcher("ACTIVITY_USABLE_VISIBLE_DISPATCHER").addListener(print);
        DispatcherRegistry.getDispatcher("FRAGMENT_USABLE_VISIBLE_DISPATCHER").addListener(print);
        YKTrackerManager tracker = YKTrackerManager.getInstance();
        tracker.init(app, false);
        tracker.setCommitImpl(new AnalyticsDataCommit());

        // setup() takes the activity through create, start, resume and visible, which is where
        // lifecycle callbacks and page timing begin.
        Activity home = Robolectric.buildActivity(PageTimingTest.HostActivity.class).setup().get();
        // Robolectric's main looper is paused, so tasks posted during startup run only here, each
        // one due within the 500 ms of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        System.out.println("boot started: " + com.youku.phone.boot.YkBootManager.instance.hasStarted());

        // The first child of the container with that id becomes the tracked card. If the id is not
        // found, findViewById returns null and the call on it throws.
        View card = ((ViewGroup) home.findViewById(0x7f0f0001)).getChildAt(0);
        Map<String, String> params = new HashMap<>();
        params.put("spm", "a2h0.home.card.1");
        params.put("scm", "20140719.manual.card.1");
        params.put("arg1", "home_card");
        params.put("pagename", "page_home");
        // The string parameters are attached to the card before it is clicked. The default
        // tracker's recorded hits are then printed one per line after the exposure commit.
        tracker.setTrackerTagParam(card, params, null);
        card.performClick();
        tracker.commitExposureData();
        for (Map<String, String> hit : UTAnalytics.getInstance().getDefaultTracker().hits) {
            System.out.println("UT hit " + hit);
        }
    }
}
