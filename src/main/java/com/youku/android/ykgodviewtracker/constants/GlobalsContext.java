package com.youku.android.ykgodviewtracker.constants;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The tracker's global switches.
 */
public class GlobalsContext {
    /**
     * Tracker param keys that are not sent as UT args with a click.
     */
    public static final List<String> utFilterKeyList = new CopyOnWriteArrayList<>();

    /**
     * Volatile, so a switch set on one thread is seen on the UI thread without a lock.
     */
    public static volatile boolean trackerOpen = true;

    public static volatile boolean trackerExposureOpen = true;

    /**
     * Set from the remote switch for this device's brand and Android release.
     */
    public static volatile boolean useHookClick = false;

    public static volatile boolean useHookTest = false;
}
