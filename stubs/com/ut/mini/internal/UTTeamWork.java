// Stand-in for the UT analytics SDK's team-work helper: the activities whose views are tracked for
// exposure, and the views whose exposure is ignored.
package com.ut.mini.internal;

import android.app.Activity;
import android.view.View;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class UTTeamWork {

    private static final UTTeamWork INSTANCE = new UTTeamWork();

    private final Set<Activity> trackedActivities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
    private final Map<View, Boolean> ignoredViews = Collections.synchronizedMap(new WeakHashMap<View, Boolean>());

    public static UTTeamWork getInstance() {
        return INSTANCE;
    }

    /** Starts exposure tracking for the activity; false when it is already tracked. */
    public synchronized boolean startExpoTrack(Activity activity) {
        return activity != null && trackedActivities.add(activity);
    }

    public void setIgnoreTagForExposureView(View view) {
        ignoredViews.put(view, Boolean.TRUE);
    }

    public void clearIgnoreTagForExposureView(View view) {
        ignoredViews.remove(view);
    }

    /** A view is ignored when it or a parent carries the ignore tag. */
    public boolean isIgnored(View view) {
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            if (ignoredViews.containsKey(v)) {
                return true;
            }
        }
        return false;
    }
}
