// Stand-in for the UT analytics SDK's tracker: where the upload to the UT server would be, it keeps
// each hit in `hits` and writes it to the log, so a run can show what was sent. Exposure: a view
// tagged with setExposureTag (unless UTTeamWork ignores it) waits for commitExposureData, which sends
// it as a 2201 hit once it is shown on the screen (attached, visible, with a visible area), once per
// view id; a view of a block (arg1) set to commit immediately is sent when tagged, if shown then.
// refreshExposureData lets exposed ids count again.
package com.ut.mini;

import android.graphics.Rect;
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

    private final Map<View, Map<String, String>> taggedViews = new LinkedHashMap<>();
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
        synchronized (this) {
            taggedViews.put(view, new UTOriginalCustomHitBuilder(arg1, 2201, arg1, viewId, null, args).build());
            if (!immediateBlocks.contains(arg1)) {
                return;
            }
        }
        expose(view);
    }

    /** Sends the view's exposure when the view is shown on the screen and its id isn't counted yet. */
    private void expose(View view) {
        Map<String, String> exposure;
        synchronized (this) {
            if (!view.isAttachedToWindow() || !view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
                return;
            }
            exposure = taggedViews.remove(view);
            if (exposure == null || !exposedIds.add(exposure.get("ARG1") + "/" + exposure.get("ARG2"))) {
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
        List<View> views;
        synchronized (this) {
            views = new ArrayList<>(taggedViews.keySet());
        }
        for (View view : views) {
            expose(view);
        }
    }

    public synchronized void setCommitImmediatelyExposureBlock(String arg1) {
        immediateBlocks.add(arg1);
    }
}
