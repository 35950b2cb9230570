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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = LifeCycleManagerTest.RoutingApp.class)
public class LifeCycleManagerTest {

    /** An application that hands its callback registrations to the lifecycle manager. */
    public static class RoutingApp extends Application {
        @Override
        public void registerActivityLifecycleCallbacks(final ActivityLifecycleCallbacks callback) {
            LifeCycleManager.instance.registerActivityLifecycleCallbacks(callback, this, new SystemRegistrar() {
                @Override
                public void registerWithSystem(ActivityLifecycleCallbacks cb) {
                    RoutingApp.super.registerActivityLifecycleCallbacks(cb);
                }
            });
        }
    }

    public static class WelcomeActivity extends Activity {
    }

    public static class HomeActivity extends Activity {
    }

    static class Recorder implements Application.ActivityLifecycleCallbacks, LifeCycleCallback {
        final List<String> calls = new ArrayList<>();

        void add(String step, Activity activity) {
            calls.add(step + " " + activity.getClass().getSimpleName());
        }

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
        LifeCycleManager manager = LifeCycleManager.instance;
        set(manager, "hasInit", false);
        set(manager, "activityLifecycleCallback", null);
        set(manager, "apmCallback", null);
        set(manager, "isIntercept", "");
        set(manager, "shouldSkipAd", "1");
        set(manager, "sysPkgWhiteList", new ArrayList<String>());
        LifeCycleManager.upload = "0";
        YKLifeCycle lifeCycle = YKLifeCycle.instance;
        for (Field field : YKLifeCycle.class.getDeclaredFields()) {
            if (field.getType() == boolean.class) {
                field.setBoolean(lifeCycle, false);
            }
        }
        lifeCycle.activityLifecycleCallbacks.clear();
        lifeCycle.appForegrounds.clear();
        lifeCycle.appBackgrounds.clear();
        set(lifeCycle, "skips", new ConcurrentHashMap<>());
        YkBootManager.instance.started = false;
        AppMonitor.committed.clear();
    }

    private static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private void storeConfig(String key, String value) {
        app.getSharedPreferences("ykLifeCycle", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    @Test
    public void interceptedCallbacksAreRoutedThroughTheManagerWithForegroundAndSkips() {
        storeConfig("isIntercept", "1");
        storeConfig("sysPkgWhiteList", "com.taobao.monitor.impl.data.activity");
        LifeCycleManager.instance.init(app, WelcomeActivity.class);
        Recorder recorder = new Recorder();
        app.registerActivityLifecycleCallbacks(recorder);
        ActivityLifecycle apm = new ActivityLifecycle(app);
        app.registerActivityLifecycleCallbacks(apm);
        LifeCycleManager.instance.register(recorder);
        LifeCycleManager.instance.skip(HomeActivity.class, Recorder.class.getName());

        assertTrue(YKLifeCycle.instance.activityLifecycleCallbacks.contains(recorder));
        assertFalse(YKLifeCycle.instance.activityLifecycleCallbacks.contains(apm));
        Robolectric.buildActivity(WelcomeActivity.class).setup().pause().stop();
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals("[created WelcomeActivity, started WelcomeActivity, foreground, resumed WelcomeActivity,"
                + " paused WelcomeActivity, stopped WelcomeActivity, background, foreground]",
                recorder.calls.toString());

        LifeCycleManager.instance.unregisterActivityLifecycleCallbacks(recorder);
        LifeCycleManager.instance.removeSkip(HomeActivity.class, Recorder.class.getName());
        Robolectric.buildActivity(HomeActivity.class).create();
        assertEquals(8, recorder.calls.size());
    }

    @Test
    public void callbacksGoToTheSystemWhenInterceptionIsOff() {
        LifeCycleManager.instance.init(app, WelcomeActivity.class);
        Recorder recorder = new Recorder();
        app.registerActivityLifecycleCallbacks(recorder);

        assertFalse(YKLifeCycle.instance.activityLifecycleCallbacks.contains(recorder));
        Robolectric.buildActivity(HomeActivity.class).create();
        assertEquals("[created HomeActivity]", recorder.calls.toString());
    }

    @Test
    public void adIsSkippedForADeepLinkWithAdvNoOrAPushUnlessSwitchedOff() {
        LifeCycleManager.instance.init(app, WelcomeActivity.class);

        assertEquals(1, skipAd(new Intent(Intent.ACTION_VIEW, Uri.parse("youku://play?source=partner&adv=no"))));
        assertEquals(0, skipAd(new Intent(Intent.ACTION_VIEW, Uri.parse("youku://play?source=partner"))));
        assertEquals(0, skipAd(new Intent(Intent.ACTION_VIEW, Uri.parse("youku://play?adv=no"))));
        assertEquals(1, skipAd(new Intent().putExtra("advFromPush", true)));
        assertEquals(0, skipAd(new Intent().putExtra("advFromPush", false)));
    }

    private int skipAd(Intent intent) {
        return Robolectric.buildActivity(HomeActivity.class, intent).create().get().getIntent().getIntExtra("skipAd", 0);
    }

    @Test
    public void remoteConfigIsMirroredIntoPreferencesAndTurnsOnListenerTiming() {
        LifeCycleManager.instance.init(app, WelcomeActivity.class);
        LifeCycleManager.instance.registerOrangeListener(app);
        Map<String, String> config = new HashMap<>();
        config.put("isIntercept", "1");
        config.put("upload", "1");
        config.put("shouldSkipAd", "0");
        config.put("sysPkgWhiteList", "com.example.sdk");
        OrangeConfig.getInstance().update("ykLifeCycle", config);

        SharedPreferences sp = app.getSharedPreferences("ykLifeCycle", Context.MODE_PRIVATE);
        assertEquals("1", sp.getString("isIntercept", null));
        assertEquals("0", sp.getString("shouldSkipAd", null));
        assertEquals("com.example.sdk", sp.getString("sysPkgWhiteList", null));

        app.registerActivityLifecycleCallbacks(new Recorder());
        Intent push = new Intent().putExtra("advFromPush", true);
        assertEquals(0, Robolectric.buildActivity(HomeActivity.class, push).create().get().getIntent().getIntExtra("skipAd", 0));
        assertEquals(2, AppMonitor.committed.size());
        assertTrue(AppMonitor.committed.get(0).startsWith("lifecycle/lifecycle_listener_execute"));
        assertTrue(AppMonitor.committed.get(0).contains(Recorder.class.getName()));
        assertTrue(AppMonitor.registered.containsKey("lifecycle/lifecycle_listener_execute"));
        OrangeConfig.getInstance().update("ykLifeCycle", new HashMap<String, String>());
    }

    @Test
    public void firstOtherActivityBootsAndReplaysTheWelcomeStepsIntoApm() {
        storeConfig("sysPkgWhiteList", "com.taobao.monitor.impl.data.activity");
        final List<String> first = new ArrayList<>();
        LifeCycleManager.instance.init(app, WelcomeActivity.class, new FirstActivityCallBack() {
            @Override
            public void beforeFirstActivity(String activityName) {
                first.add(activityName);
            }
        });
        LifeCycleManager.instance.registerActivityLifecycleCallbacks(new ActivityLifecycle(app), app, new SystemRegistrar() {
            @Override
            public void registerWithSystem(Application.ActivityLifecycleCallbacks callback) {
            }
        });
        final List<String> apm = new ArrayList<>();
        Dispatcher.Listener listener = new Dispatcher.Listener() {
            @Override
            public void onEvent(String event, Object page, Object value, long time) {
                apm.add(event + " " + page.getClass().getSimpleName());
            }
        };
        DispatcherRegistry.getDispatcher("ACTIVITY_LIFECYCLE_DISPATCHER").addListener(listener);
        GlobalInfo.ttid = "ttid-test";
        try {
            Robolectric.buildActivity(MainPageNavActivity.class).create();
            assertTrue(first.isEmpty());
            assertTrue(YkBootManager.instance.hasStarted());
            assertEquals("ttid-test", YkBootManager.instance.ttid);

            YkBootManager.instance.started = false;
            apm.clear();
            Robolectric.buildActivity(WelcomeActivity.class).setup().pause().stop();
            assertFalse(YkBootManager.instance.hasStarted());
            assertEquals("[" + WelcomeActivity.class.getName() + "]", first.toString());

            Robolectric.buildActivity(HomeActivity.class).create();
            assertTrue(YkBootManager.instance.hasStarted());
            assertEquals(1, first.size());
            assertEquals("[created HomeActivity, started HomeActivity, resumed HomeActivity, paused HomeActivity,"
                    + " stopped HomeActivity]", apm.toString());
        } finally {
            DispatcherRegistry.getDispatcher("ACTIVITY_LIFECYCLE_DISPATCHER").removeListener(listener);
        }
    }
}
