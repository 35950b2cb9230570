// Stand-in for the UC web-view SDK's Stopwatch: the time passed since it was made.
package com.uc.webview.export.cyclone;

public class Stopwatch {
    private final long mStart = System.nanoTime();

    public long elapsedMillis() {
        return (System.nanoTime() - mStart) / 1000000L;
    }
}
