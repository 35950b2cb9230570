// Stand-in for the APM SDK's dispatcher helper: a dispatcher that is missing or has no listener is
// empty, and nothing need be dispatched to it.
package com.taobao.monitor.impl.trace;

public class DispatcherUtils {

    public static boolean isEmpty(Dispatcher dispatcher) {
        return dispatcher == null || !dispatcher.hasListeners();
    }
}
