/*
 * The single enum value holds the shared lifecycle state: registered activity callbacks,
 * foreground and background listeners, per-activity skip sets, and the welcome activity's step
 * flags. The lists are copy-on-write, so they can be iterated while another thread registers or
 * unregisters.
 */
package com.youku.phone.lifecycle;

import android.app.Activity;
import android.app.Application.ActivityLifecycleCallbacks;

import com.youku.phone.lifecycle.listener.AppBackgroundListener;
import com.youku.phone.lifecycle.listener.AppForegroundListener;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What LifeCycleManager dispatches to: the intercepted activity callbacks, the app foreground and
 * background listeners, the callbacks each activity skips, and the steps the welcome activity has
 * gone through.
 */
enum YKLifeCycle {

    instance;

    /**
     * Volatile so a flag written on one thread is seen by readers on another.
     */
    volatile boolean isWelCreated;
    volatile boolean isWelStarted;
    volatile boolean isWelResumed;
    volatile boolean isWelPaused;
    volatile boolean isWelStopped;
    volatile boolean isWelSaveInstanceState;
    volatile boolean isWelDestroyed;

    final List<ActivityLifecycleCallbacks> activityLifecycleCallbacks = new CopyOnWriteArrayList<>();
    final List<AppForegroundListener> appForegrounds = new CopyOnWriteArrayList<>();
    final List<AppBackgroundListener> appBackgrounds = new CopyOnWriteArrayList<>();

    /**
     * Activity class to the class names of the callbacks skipped in it.
     */
    private final Map<Class, Set<String>> skips = new ConcurrentHashMap<>();

    /**
     * Matches by exact activity class, since the map is keyed by Class. For example, after skip(A,
     * "X"), shouldSkip(A, "X") is true but shouldSkip(B, "X") is false.
     */
    boolean shouldSkip(Class activityClass, String callbackClass) {
        Set<String> skipped = skips.get(activityClass);
        return skipped != null && skipped.contains(callbackClass);
    }

    /**
     * The contains check keeps one callback from being held twice.
     */
    void register(ActivityLifecycleCallbacks callback) {
        if (!activityLifecycleCallbacks.contains(callback)) {
            activityLifecycleCallbacks.add(callback);
        }
    }

    void unregister(ActivityLifecycleCallbacks callback) {
        activityLifecycleCallbacks.remove(callback);
    }

    /**
     * One object goes into both listener lists; only the foreground list is checked to decide
     * whether it is already registered.
     */
    void register(LifeCycleCallback callback) {
        if (!appForegrounds.contains(callback)) {
            appForegrounds.add(callback);
            appBackgrounds.add(callback);
        }
    }

    /**
     * Removes from both lists, undoing register.
     */
    void unregister(LifeCycleCallback callback) {
        appForegrounds.remove(callback);
        appBackgrounds.remove(callback);
    }

    /**
     * The skip set is made on first use as a concurrent set, so adds and lookups can run on
     * different threads.
     */
    void skip(Class<? extends Activity> activityClass, String callbackClass) {
        Set<String> skipped = skips.get(activityClass);
        if (skipped == null) {
            skipped = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
            skips.put(activityClass, skipped);
        }
        skipped.add(callbackClass);
    }

    /**
     * Does nothing when the activity has no skip set; an emptied set stays in the map.
     */
    void removeSkip(Class<? extends Activity> activityClass, String callbackClass) {
        Set<String> skipped = skips.get(activityClass);
        if (skipped != null) {
            skipped.remove(callbackClass);
        }
    }

    /**
     * Drops the activity's whole skip set, so shouldSkip returns false for every callback there.
     */
    void removeAllSkips(Class<? extends Activity> activityClass) {
        skips.remove(activityClass);
    }
}
