/*
 * Routes activity lifecycle events to one ActivityDataCollector per activity. Creation makes the
 * collector and stores it by activity instance; started, resumed, paused and stopped look it up
 * and forward; destroyed removes it and forwards last. An activity created before this callback
 * was registered has no entry, so its events are dropped. The constructor also gives the
 * Application to MonitorContext.
 */
package com.taobao.monitor.impl.data.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.taobao.monitor.impl.common.MonitorContext;
import com.taobao.monitor.impl.data.fragment.FragmentLifecycle;

import java.util.HashMap;
import java.util.Map;

/**
 * The monitor's activity lifecycle callback: each activity gets its own ActivityDataCollector,
 * which is handed the activity's steps until it is destroyed; the fragments of a FragmentActivity
 * are followed through a FragmentLifecycle.
 */
public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    public interface OldActivityLifeCycleCallbacks {
        void onActivityCreated(Activity activity, Bundle savedInstanceState);

        void onActivityStarted(Activity activity);

        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);

        void onActivityStopped(Activity activity);

        void onActivityDestroyed(Activity activity);
    }

    /**
     * Keyed by instance, so two live activities of one class each get their own collector.
     */
    private final Map<Activity, OldActivityLifeCycleCallbacks> collectors = new HashMap<>();

    public ActivityLifecycle(Application application) {
        MonitorContext.getInstance().setContext(application);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        OldActivityLifeCycleCallbacks collector = new ActivityDataCollector();
        collectors.put(activity, collector);
        collector.onActivityCreated(activity, savedInstanceState);
        // Registered with recursive true, so fragments nested in other fragments are followed too;
        // each activity gets a new FragmentLifecycle.
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentLifecycle(), true);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        OldActivityLifeCycleCallbacks collector = collectors.get(activity);
        if (collector != null) {
            collector.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        OldActivityLifeCycleCallbacks collector = collectors.get(activity);
        if (collector != null) {
            collector.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        OldActivityLifeCycleCallbacks collector = collectors.get(activity);
        if (collector != null) {
            collector.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        OldActivityLifeCycleCallbacks collector = collectors.get(activity);
        if (collector != null) {
            collector.onActivityStopped(activity);
        }
    }

    /**
     * Not forwarded: the collector interface has no save-state step.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removed before forwarding, so the map holds no destroyed activity even if the collector
        // throws.
        OldActivityLifeCycleCallbacks collector = collectors.remove(activity);
        if (collector != null) {
            collector.onActivityDestroyed(activity);
        }
    }
}
