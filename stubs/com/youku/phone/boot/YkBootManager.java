// Stand-in for the video app's boot manager, which runs the app's start-up tasks: it keeps the ttid
// it is started with and whether the blocking boot project has run.
package com.youku.phone.boot;

import android.util.Log;

public enum YkBootManager {

    instance;

    public volatile String ttid;
    public volatile boolean started;

    public boolean hasStarted() {
        return started;
    }

    public void init(String ttid) {
        this.ttid = ttid;
    }

    public void startBlockBootProject() {
        started = true;
        Log.i("YkBootManager", "boot project started, ttid=" + ttid);
    }
}
