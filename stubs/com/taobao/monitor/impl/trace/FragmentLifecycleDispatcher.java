// Stand-in for the APM SDK's fragment lifecycle dispatcher: each step goes to the listeners.
package com.taobao.monitor.impl.trace;

import android.support.v4.app.Fragment;

public class FragmentLifecycleDispatcher extends Dispatcher {

    public void onCreated(Fragment fragment, long time) {
        dispatch("created", fragment, null, time);
    }

    public void onStarted(Fragment fragment, long time) {
        dispatch("started", fragment, null, time);
    }

    public void onResumed(Fragment fragment, long time) {
        dispatch("resumed", fragment, null, time);
    }

    public void onPaused(Fragment fragment, long time) {
        dispatch("paused", fragment, null, time);
    }

    public void onStopped(Fragment fragment, long time) {
        dispatch("stopped", fragment, null, time);
    }

    public void onDestroyed(Fragment fragment, long time) {
        dispatch("destroyed", fragment, null, time);
    }
}
