/*
 * Exercises the lifecycle manager through RoutingApp, which passes each callback registration to
 * LifeCycleManager along with a lambda that performs the platform registration. Before each test,
 * reset() restores the manager, YKLifeCycle, the boot manager and the monitor to a known state by
 * reflection, because they hold static state across tests. Settings reach the manager through the
 * ykLifeCycle preferences written before init, or through remote config updates that are mirrored
 * into those preferences. Recorder logs callbacks and foreground or background switches as
 * strings, so whole sequences can be compared.
 */
package com.youku.phone.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.monitor.impl.common.DispatcherRegistry;
import com.taobao.monitor.impl.data.activity.ActivityLifecycle;
import com.taobao.monitor.impl.trace.Dispatcher;
import com.taobao.orange.OrangeConfig;
import com.youku.analytics.data.GlobalInfo;
import com.youku.android.homepagemgr.MainPageNavActivity;
import com.youku.phone.boot.YkBootManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * With RoutingApp as the application, each registerActivityLifecycleCallbacks call on app in these
 * tests goes through the manager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LifeCycleManagerTest.RoutingApp.class)
public class LifeCycleManagerTest {

    /** An application that hands its callback registrations to the lifecycle manager. */
    public static class RoutingApp extends Application {
        @Override
        public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
            // The lambda lets the manager either keep a callback itself or fall through to the
            // platform's own list.
            LifeCycleManager.instance.registerActivityLifecycleCallbacks(callback, this, cb -> super.registerActivityLifecycleCallbacks(cb));
        }
    }

    public static class WelcomeActivity extends Activity {
    }

    public static class HomeActivity extends Activity {
    }

    /**
     * Implements both callback kinds, so one object can receive activity steps and the manager's
     * foreground and background notices.
     */
    static class Recorder implements Application.ActivityLifecycleCallbacks, LifeCycleCallback {
        final List<String> calls = new ArrayList<>();

        /**
         * Each entry is the step plus the activity's simple class name, such as "created
         * WelcomeActivity".
         */
        void add(String step, Activity activity) { calls.add(step + " " + activity.getClass().getSimpleName()); }
        public void onActivityCreated(Activity a, Bundle b) { add("created", a); }
        public void onActivityStarted(Activity a) { add("started", a); }
        public void onActivityResumed(Activity a) { add("resumed", a); }
        public void onActivityPaused(Activity a) { add("paused", a); }
        public void onActivityStopped(Activity a) { add("stopped", a); }
        public void onActivitySaveInstanceState(Activity a, Bundle b) { add("saved", a); }
        public void onActivityDestroyed(Activity a) { add("destroyed", a); }
        public void onForeground() { calls.add("foreground"); }
        public void onBackground() { calls.add("background"); }
    }

    private Application app;

    @Before
    public void reset() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Name and value pairs: the init flag is cleared, stored callbacks are dropped, the
        // interception flag is emptied, ad skipping is on and the package white list is empty.
        Object[] fields = {"hasInit", false, "activityLifecycleCallback", null, "apmCallback", null, "isIntercept", "",
                "shouldSkipAd", "1", "sysPkgWhiteList", new ArrayList<String>()};
        for (int i = 0; i < fields.length; i += 2) {
            ReflectionHelpers.setField(LifeCycleManager.instance, (String) fields[i], fields[i + 1]);
        }
        // upload is static and stays "0" unless a test's remote config turns it on.
        LifeCycleManager.upload = "0";
        // Every boolean field is cleared whatever its name, so flags left by an earlier test's
        // activities are gone.
        for (Field field : YKLifeCycle.class.getDeclaredFields()) {
            if (field.getType() == boolean.class) {
                field.setBoolean(YKLifeCycle.instance, false);
            }
        }
        YKLifeCycle.instance.activityLifecycleCallbacks.clear();
        YKLifeCycle.instance.appForegrounds.clear();
        YKLifeCycle.instance.appBackgrounds.clear();
        // skips is replaced rather than cleared, giving each test a fresh map.
        ReflectionHelpers.setField(YKLifeCycle.instance, "skips", new ConcurrentHashMap<>());
        // Boot is marked not started, so each test can observe a first boot again.
        YkBootManager.instance.started = false;
        AppMonitor.committed.clear();
    }

    private void storeConfig(String key, String value) {
        // commit writes synchronously, so init, called right after, can read the value.
        app.getSharedPreferences("ykLifeCycle", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    @Test
    public void interceptedCallbacksAreRoutedThroughTheManagerWithForegroundAndSkips() {
        // Interception is switched on and the monitor's package white-listed before init reads
        // them.
        storeConfig("isIntercept", "1");
        storeConfig("sysPkgWhiteList", "com.taobao.monitor.impl.data.activity");
        LifeCycleManager.instance.init(app, WelcomeActivity.class);
        Recorder recorder = new Recorder();
        app.registerActivityLifecycleCallbacks(recorder);
        ActivityLifecycle apm = new ActivityLifecycle(app);
        app.registerActivityLifecycleCallbacks(apm);
        LifeCycleManager.instance.register(recorder);
        // HomeActivity is skipped for Recorder, so the recorder should see none of its steps, only
        // the foreground change it causes.
        LifeCycleManager.instance.skip(HomeActivity.class, Recorder.class.getName());

        // The recorder lands in the manager's list, while the monitor's callback, from a
        // white-listed package, does not.
        assertTrue(YKLifeCycle.instance.activityLifecycleCallbacks.contains(recorder));
        assertFalse(YKLifeCycle.instance.activityLifecycleCallbacks.contains(apm));
        // Stopping the welcome activity sends the app to the background, and Home's setup brings
        // it back.
        Robolectric.buildActivity(WelcomeActivity.class).setup().pause().stop();
        Robolectric.buildActivity(HomeActivity.class).setup();
        // foreground falls between started and resumed, and background comes after stopped. The
        // last foreground is Home's only trace, since its own steps are skipped.
        assertEquals("[created WelcomeActivity, started WelcomeActivity, foreground, resumed WelcomeActivity,"
                + " paused WelcomeActivity, stopped WelcomeActivity, background, foreground]", recorder.calls.toString());

        LifeCycleManager.instance.unregisterActivityLifecycleCallbacks(recorder);
        Robolectric.buildActivity(WelcomeActivity.class).create();
        // After unregistering, a new activity adds nothing, so the count stays at the eight
        // entries above.
        assertEquals(8, recorder.calls.size());
    }

    @Test
    public void adIsSkippedForADeepLinkWithAdvNoOrAPushUnlessSwitchedOff() {
        LifeCycleManager.instance.init(app, WelcomeActivity.class);

        // A deep link needs both a source and adv=no; either one alone leaves skipAd at 0.
        assertEquals(1, skipAd(new Intent(Intent.ACTION_VIEW, Uri.parse("youku://play?source=partner&adv=no"))));
        assertEquals(0, skipAd(new Intent(Intent.ACTION_VIEW, Uri.parse("youku://play?source=partner"))));
        assertEquals(0, skipAd(new Intent(Intent.ACTION_VIEW, Uri.parse("youku://play?adv=no"))));
        // The push flag alone is enough, and false counts as absent.
        assertEquals(1, skipAd(new Intent().putExtra("advFromPush", true)));
        assertEquals(0, skipAd(new Intent().putExtra("advFromPush", false)));
    }

    private int skipAd(Intent intent) {
        // Only create runs, and skipAd is read back from the activity's own intent, so it must
        // have been written during creation.
        return Robolectric.buildActivity(HomeActivity.class, intent).create().get().getIntent().getIntExtra("skipAd", 0);
    }

    @Test
    public void remoteConfigIsMirroredIntoPreferencesAndTurnsOnInterceptionAndTiming() {
        // init runs with default settings, so the recorder registered next goes to the platform.
        LifeCycleManager.instance.init(app, WelcomeActivity.class);
        Recorder before = new Recorder();
        app.registerActivityLifecycleCallbacks(before);
        LifeCycleManager.instance.registerOrangeListener(app);
        Map<String, String> config = new HashMap<>();
        config.put("isIntercept", "1");
        config.put("upload", "1");
        config.put("shouldSkipAd", "0");
        config.put("sysPkgWhiteList", "com.example.sdk");
        // The remote update is copied into the ykLifeCycle preferences and acts at once, with no
        // new init.
        OrangeConfig.getInstance().update("ykLifeCycle", config);

        SharedPreferences sp = app.getSharedPreferences("ykLifeCycle", Context.MODE_PRIVATE);
        assertEquals("1", sp.getString("isIntercept", null));
        assertEquals("0", sp.getString("shouldSkipAd", null));
        assertEquals("com.example.sdk", sp.getString("sysPkgWhiteList", null));

        // With interception now on, this recorder joins the manager's list and is the single entry
        // counted below.
        app.registerActivityLifecycleCallbacks(new Recorder());
        // shouldSkipAd "0" turns skipping off, so even a push intent yields 0.
        assertEquals(0, skipAd(new Intent().putExtra("advFromPush", true)));
        // The recorder registered before the update still gets its callbacks through the platform.
        assertEquals("[created HomeActivity]", before.calls.toString());
        assertEquals(1, YKLifeCycle.instance.activityLifecycleCallbacks.size());
        // upload "1" makes this single create commit two records, the first timing a listener run
        // and naming Recorder.
        assertEquals(2, AppMonitor.committed.size());
        assertTrue(AppMonitor.committed.get(0).startsWith("lifecycle/lifecycle_listener_execute"));
        assertTrue(AppMonitor.committed.get(0).contains(Recorder.class.getName()));
        // An empty update clears the ykLifeCycle values from the shared config singleton before
        // later tests.
        OrangeConfig.getInstance().update("ykLifeCycle", new HashMap<String, String>());
    }

    @Test
    public void firstOtherActivityBootsAndReplaysTheWelcomeStepsIntoApm() {
        storeConfig("sysPkgWhiteList", "com.taobao.monitor.impl.data.activity");
        List<String> first = new ArrayList<>();
        // The third argument receives the welcome activity's class name once, when it first runs,
        // as the checks below show.
        LifeCycleManager.instance.init(app, WelcomeActivity.class, first::add);
        // The lambda skips the platform registration, so any events the monitor callback gets come
        // through the manager.
        LifeCycleManager.instance.registerActivityLifecycleCallbacks(new ActivityLifecycle(app), app, cb -> { });
        List<String> apm = new ArrayList<>();
        // Logs each dispatched event as its name plus the page's simple class name.
        Dispatcher.Listener listener = (event, page, value, time) -> apm.add(event + " " + page.getClass().getSimpleName());
        DispatcherRegistry.getDispatcher("ACTIVITY_LIFECYCLE_DISPATCHER").addListener(listener);
        GlobalInfo.ttid = "ttid-test";
        try {
            // An activity other than the welcome one starts boot on creation and passes it the
            // current ttid, without firing the first callback.
            Robolectric.buildActivity(MainPageNavActivity.class).create();
            assertTrue(first.isEmpty());
            assertTrue(YkBootManager.instance.hasStarted());
            assertEquals("ttid-test", YkBootManager.instance.ttid);

            // Boot is reset to show that a full welcome run, through to stop, does not start it.
            YkBootManager.instance.started = false;
            Robolectric.buildActivity(WelcomeActivity.class).setup().pause().stop();
            assertFalse(YkBootManager.instance.hasStarted());
            assertEquals("[" + WelcomeActivity.class.getName() + "]", first.toString());

            // Events from the welcome run are dropped, so only what HomeActivity triggers remains.
            apm.clear();
            Robolectric.buildActivity(HomeActivity.class).create();
            assertTrue(YkBootManager.instance.hasStarted());
            assertEquals(1, first.size());
            // Only create ran, yet five steps through stopped arrive, all attributed to
            // HomeActivity: these are the welcome steps replayed for the next page.
            assertEquals("[created HomeActivity, started HomeActivity, resumed HomeActivity, paused HomeActivity,"
                    + " stopped HomeActivity]", apm.toString());
        } finally {
            // The dispatcher registry is static, so the listener is removed even when an assertion
            // fails.
            DispatcherRegistry.getDispatcher("ACTIVITY_LIFECYCLE_DISPATCHER").removeListener(listener);
        }
    }
}
