// Stand-in for the UC web-view SDK's CycloneStats: the time and the bytes read since it was made.
package com.uc.webview.export.cyclone;

import java.util.concurrent.atomic.AtomicLong;

public class CycloneStats {
    private static final AtomicLong sBytesRead = new AtomicLong();
    private final Stopwatch mStopwatch = new Stopwatch();
    private final long mStartBytes = sBytesRead.get();

    public static void addSize(long bytes) {
        sBytesRead.addAndGet(bytes);
    }

    public long getTime() {
        return mStopwatch.elapsedMillis();
    }

    public long getSize() {
        return sBytesRead.get() - mStartBytes;
    }
}
