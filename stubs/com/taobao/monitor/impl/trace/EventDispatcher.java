// Stand-in for the APM SDK's input dispatcher: each touch or key event of a page goes to the
// listeners.
package com.taobao.monitor.impl.trace;

import android.app.Activity;
import android.view.InputEvent;

public class EventDispatcher extends Dispatcher {

    public void dispatchEvent(Activity activity, InputEvent event, long time) {
        dispatch("event", activity, event, time);
    }
}
