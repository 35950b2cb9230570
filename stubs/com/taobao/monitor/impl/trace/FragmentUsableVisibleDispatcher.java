// Stand-in for the APM SDK's page load dispatcher (activities and fragments alike): the page's
// start, draw percent, visible and usable times go to the listeners.
package com.taobao.monitor.impl.trace;

public class FragmentUsableVisibleDispatcher extends Dispatcher {

    public void onPageStarted(Object page, long time) {
        dispatch("pageStarted", page, null, time);
    }

    public void onDrawPercentChanged(Object page, float percent, long time) {
        dispatch("drawPercent", page, percent, time);
    }

    public void onVisibleChanged(Object page, int type, long time) {
        dispatch("visible", page, type, time);
    }

    public void onUsableChanged(Object page, int type, long time) {
        dispatch("usable", page, type, time);
    }
}
