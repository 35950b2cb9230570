// Stand-in for the APM SDK's trace dispatcher (the SDK's processors listen to it): hands each event
// it is given to the listeners added to it, in order. The page is the Activity or Fragment.
package com.taobao.monitor.impl.trace;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Dispatcher {

    public interface Listener {
        void onEvent(String event, Object page, Object value, long time);
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    boolean hasListeners() {
        return !listeners.isEmpty();
    }

    protected void dispatch(String event, Object page, Object value, long time) {
        for (Listener listener : listeners) {
            listener.onEvent(event, page, value, time);
        }
    }
}
