// Stand-in for the UC crash SDK's API: keeps the info callbacks registered with it; the crash
// reporter asks them for their part of each report it writes.
package com.uc.crashsdk.export;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class CrashApi {

    private final Map<String, Callable> infoCallbacks = new LinkedHashMap<>();

    public synchronized boolean registerInfoCallback(String name, int logType, Callable callback) {
        if (name == null || callback == null) {
            return false;
        }
        infoCallbacks.put(name, callback);
        return true;
    }

    /** Asks each callback for its part: name to answer (or to the failure). */
    public Map<String, String> callInfoCallbacks() {
        Map<String, Callable> callbacks;
        synchronized (this) {
            callbacks = new LinkedHashMap<>(infoCallbacks);
        }
        Map<String, String> infos = new LinkedHashMap<>();
        for (Map.Entry<String, Callable> entry : callbacks.entrySet()) {
            try {
                infos.put(entry.getKey(), String.valueOf(entry.getValue().call()));
            } catch (Throwable e) {
                infos.put(entry.getKey(), "callback failed: " + e);
            }
        }
        return infos;
    }
}
