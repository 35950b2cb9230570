// Stand-in for the UT analytics SDK's tracker: where the upload to the UT server would be, it keeps
// each hit in `hits` and writes it to the log, so a run can show what was sent. Exposure: a view
// tagged with setExposureTag counts as exposed once per view id (unless UTTeamWork ignores it);
// the exposures wait for commitExposureData, which sends them as 2201 hits, except those of a
// block (arg1) set to commit immediately. refreshExposureData lets exposed ids count again.
package com.ut.mini;

import android.util.Log;
import android.view.View;

import com.ut.mini.internal.UTOriginalCustomHitBuilder;
import com.ut.mini.internal.UTTeamWork;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UTTracker {

    private static final String TAG = "UTAnalytics";

    /** Every hit sent, in order. */
    public final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private final List<Map<String, String>> pendingExposures = new ArrayList<>();
    private final Set<String> exposedIds = new HashSet<>();
    private final Set<String> immediateBlocks = new HashSet<>();

    public void send(Map<String, String> hit) {
        hits.add(new LinkedHashMap<>(hit));
        Log.i(TAG, "send " + hit);
    }

    public void setExposureTag(View view, String arg1, String viewId, Map<String, String> args) {
        if (view == null || UTTeamWork.getInstance().isIgnored(view)) {
            return;
        }
        Map<String, String> exposure;
        synchronized (this) {
            if (!exposedIds.add(arg1 + "/" + viewId)) {
                return;
            }
            exposure = new UTOriginalCustomHitBuilder(arg1, 2201, arg1, viewId, null, args).build();
            if (!immediateBlocks.contains(arg1)) {
                pendingExposures.add(exposure);
                return;
            }
        }
        send(exposure);
    }

    public synchronized void refreshExposureData() {
        exposedIds.clear();
    }

    public synchronized void refreshExposureData(String viewId) {
        for (String id : new ArrayList<>(exposedIds)) {
            if (id.endsWith("/" + viewId)) {
                exposedIds.remove(id);
            }
        }
    }

    public synchronized void refreshExposureDataByViewId(String arg1, String viewId) {
        exposedIds.remove(arg1 + "/" + viewId);
    }

    public void commitExposureData() {
        List<Map<String, String>> exposures;
        synchronized (this) {
            exposures = new ArrayList<>(pendingExposures);
            pendingExposures.clear();
        }
        for (Map<String, String> exposure : exposures) {
            send(exposure);
        }
    }

    public synchronized void setCommitImmediatelyExposureBlock(String arg1) {
        immediateBlocks.add(arg1);
    }
}
