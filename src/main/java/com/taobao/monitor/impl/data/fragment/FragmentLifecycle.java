/*
 * Registered with a FragmentManager, these callbacks keep a map from each fragment to the
 * collector made for it in onFragmentCreated. The started, resumed, paused and stopped steps look
 * the collector up, and the destroyed step takes it out of the map. A step for a fragment with no
 * entry, such as one whose creation was never seen, is dropped.
 */
package com.taobao.monitor.impl.data.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Follows the fragments of one activity: each fragment gets its own FragmentDataCollector, which
 * is handed the fragment's steps until it is destroyed.
 */
public class FragmentLifecycle extends FragmentManager.FragmentLifecycleCallbacks {

    /**
     * These are the per-fragment steps a collector receives; the manager and the saved-state
     * bundle are not passed on.
     */
    public interface Callback {
        void onFragmentCreated(Fragment fragment);

        void onFragmentStarted(Fragment fragment);

        void onFragmentResumed(Fragment fragment);

        void onFragmentPaused(Fragment fragment);

        void onFragmentStopped(Fragment fragment);

        void onFragmentDestroyed(Fragment fragment);
    }

    /**
     * An entry lives from create to destroy. A fragment created again without a destroy in between
     * gets a fresh collector, which replaces the old one.
     */
    private final Map<Fragment, Callback> collectors = new HashMap<>();

    @Override
    public void onFragmentCreated(FragmentManager fm, Fragment fragment, Bundle savedInstanceState) {
        // Each creation gets a new collector, so no data carries over from one fragment, or one
        // creation, to the next.
        Callback collector = new FragmentDataCollector();
        collectors.put(fragment, collector);
        collector.onFragmentCreated(fragment);
    }

    @Override
    public void onFragmentStarted(FragmentManager fm, Fragment fragment) {
        Callback collector = collectors.get(fragment);
        if (collector != null) {
            collector.onFragmentStarted(fragment);
        }
    }

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment fragment) {
        Callback collector = collectors.get(fragment);
        if (collector != null) {
            collector.onFragmentResumed(fragment);
        }
    }

    @Override
    public void onFragmentPaused(FragmentManager fm, Fragment fragment) {
        Callback collector = collectors.get(fragment);
        if (collector != null) {
            collector.onFragmentPaused(fragment);
        }
    }

    @Override
    public void onFragmentStopped(FragmentManager fm, Fragment fragment) {
        Callback collector = collectors.get(fragment);
        if (collector != null) {
            collector.onFragmentStopped(fragment);
        }
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment fragment) {
        // This uses remove rather than get, so the map holds no destroyed fragment, and a second
        // destroy for the same fragment finds nothing and does nothing.
        Callback collector = collectors.remove(fragment);
        if (collector != null) {
            collector.onFragmentDestroyed(fragment);
        }
    }
}
