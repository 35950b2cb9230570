/*
 * Adapts IDataCommit callbacks to UTTracker, passing each argument through unchanged.
 */
package com.youku.analytics.commit;

import com.youku.analytics.UTTracker;
import com.youku.android.ykgodviewtracker.track.IDataCommit;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsDataCommit implements IDataCommit {
    /**
     * The caller's map must be a HashMap at runtime, because the cast throws ClassCastException
     * for any other Map type.
     */
    @Override
    public void commitClickEvent(String spmContent, String page, Map<String, String> utArgs) {
        // 转换参数类型并执行统计
        UTTracker.sendControlHit(spmContent, page, (HashMap<String, String>) utArgs);
    }

    @Override
    public void commitCustomEvent(String page, int eventId, String arg1, String arg2, String arg3, Map<String, String> utArgs) {
        UTTracker.sendCustomEvent(page, eventId, arg1, arg2, arg3, utArgs);
    }
}
