// Stand-in for the UC web-view SDK's stat recorder: counts each stat key.
package com.uc.webview.export.internal.stats;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class StatRecorder {
    public static final StatRecorder INSTANCE = new StatRecorder();
    private final ConcurrentHashMap<String, AtomicInteger> mCounts = new ConcurrentHashMap<String, AtomicInteger>();

    public void addStat(String key) {
        mCounts.putIfAbsent(key, new AtomicInteger());
        mCounts.get(key).incrementAndGet();
    }

    public int getCount(String key) {
        AtomicInteger count = mCounts.get(key);
        return count == null ? 0 : count.get();
    }
}
