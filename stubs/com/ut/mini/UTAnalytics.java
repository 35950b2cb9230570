// Stand-in for the UT analytics SDK's entry point: hands out the one default tracker, which keeps
// the hits it is given (see UTTracker).
package com.ut.mini;

public class UTAnalytics {

    private static final UTAnalytics INSTANCE = new UTAnalytics();

    private final UTTracker defaultTracker = new UTTracker();

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public UTTracker getDefaultTracker() {
        return defaultTracker;
    }
}
