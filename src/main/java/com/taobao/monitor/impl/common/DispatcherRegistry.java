/*
 * Keeps the process-wide map of named dispatchers: the static initializer creates each dispatcher
 * once, and getDispatcher hands back that same instance for its name for the life of the process.
 */
package com.taobao.monitor.impl.common;

import com.taobao.monitor.impl.trace.ActivityNetworkDispatcher;
import com.taobao.monitor.impl.trace.Dispatcher;
import com.taobao.monitor.impl.trace.EventDispatcher;
import com.taobao.monitor.impl.trace.FragmentLifecycleDispatcher;
import com.taobao.monitor.impl.trace.FragmentUsableVisibleDispatcher;
import com.taobao.monitor.impl.trace.LifecycleDispatcher;
import com.taobao.monitor.impl.trace.NetworkStageDispatcher;

import java.util.HashMap;
import java.util.Map;

/**
 * The process-wide dispatchers by name; the collectors look theirs up here and the SDK's processors
 * listen to them.
 */
public class DispatcherRegistry {
    /**
     * Filled only in the static initializer and only read afterwards, so each name always maps to
     * one instance.
     */
    private static final Map<String, Dispatcher> dispatchers = new HashMap<>();

    static {
        // The names are exact, case-sensitive keys; a caller must use the same string to find the
        // dispatcher.
        dispatchers.put("ACTIVITY_LIFECYCLE_DISPATCHER", new LifecycleDispatcher());
        dispatchers.put("ACTIVITY_EVENT_DISPATCHER", new EventDispatcher());
        dispatchers.put("ACTIVITY_USABLE_VISIBLE_DISPATCHER", new FragmentUsableVisibleDispatcher());
        dispatchers.put("FRAGMENT_LIFECYCLE_DISPATCHER", new FragmentLifecycleDispatcher());
        dispatchers.put("FRAGMENT_USABLE_VISIBLE_DISPATCHER", new FragmentUsableVisibleDispatcher());
        dispatchers.put("ACTIVITY_NETWORK_DISPATCHER", new ActivityNetworkDispatcher());
        dispatchers.put("NETWORK_STAGE_DISPATCHER", new NetworkStageDispatcher());
    }

    /**
     * Null for an unknown name.
     */
    public static Dispatcher getDispatcher(String name)
    {
        return dispatchers.get(name);
    }
}
