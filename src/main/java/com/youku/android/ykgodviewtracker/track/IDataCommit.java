/*
 * The sink for tracker events: clicks carry an spm and page, and custom events carry a UT event
 * id.
 */
package com.youku.android.ykgodviewtracker.track;

import java.util.Map;

/**
 * Where the tracker's events are sent.
 */
public interface IDataCommit {
    void commitClickEvent(String spmContent, String page, Map<String, String> utArgs);

    void commitCustomEvent(String page, int eventId, String arg1, String arg2, String arg3, Map<String, String> utArgs);
}
