package com.youku.android.ykgodviewtracker.track;

import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * The commit used when none is set: each event goes to the UT tracker as a custom hit; a click is
 * event 2101 with the spm as arg1 and among the args.
 */
public class DataCommitImpl implements IDataCommit {

    /**
     * Same id as UTTracker.EVENT_ID_CONTROL.
     */
    private static final int EVENT_ID_CLICK = 2101;

    @Override
    public void commitClickEvent(String spmContent, String page, Map<String, String> utArgs) {
        // Copied so the spm put below never changes the caller's map. A null map becomes an empty
        // one.
        Map<String, String> args = utArgs == null ? new HashMap<String, String>() : new HashMap<>(utArgs);
        args.put("spm", spmContent);
        commitCustomEvent(page, EVENT_ID_CLICK, spmContent, null, null, args);
    }

    @Override
    public void commitCustomEvent(String page, int eventId, String arg1, String arg2, String arg3, Map<String, String> utArgs) {
        UTAnalytics.getInstance().getDefaultTracker().send(new UTOriginalCustomHitBuilder(page, eventId, arg1, arg2, arg3, utArgs).build());
    }
}
