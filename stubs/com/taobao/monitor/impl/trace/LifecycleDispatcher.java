// Stand-in for the APM SDK's activity lifecycle dispatcher: each step goes to the listeners.
package com.taobao.monitor.impl.trace;

import android.app.Activity;
import android.os.Bundle;

public class LifecycleDispatcher extends Dispatcher {

    public void dispatchCreated(Activity activity, Bundle savedInstanceState, long time) {
        dispatch("created", activity, savedInstanceState, time);
    }

    public void dispatchStarted(Activity activity, long time) {
        dispatch("started", activity, null, time);
    }

    public void dispatchResumed(Activity activity, long time) {
        dispatch("resumed", activity, null, time);
    }

    public void dispatchPaused(Activity activity, long time) {
        dispatch("paused", activity, null, time);
    }

    public void dispatchStopped(Activity activity, long time) {
        dispatch("stopped", activity, null, time);
    }

    public void dispatchDestroyed(Activity activity, long time) {
        dispatch("destroyed", activity, null, time);
    }
}
