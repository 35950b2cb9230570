package com.taobao.monitor.impl.util;

import android.os.SystemClock;

public class Clock {
    /**
     * Milliseconds since boot, not counting deep sleep; a wall-clock change does not move it.
     */
    public static long now()
    {
        // Only the difference between two readings within one boot is meaningful.
        return SystemClock.uptimeMillis();
    }
}
