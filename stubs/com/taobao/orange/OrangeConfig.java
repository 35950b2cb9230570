// Stand-in for the Orange remote-config client. It holds the configs of each namespace in memory;
// update() plays the part of the config server pushing a namespace, and each listener registered
// for that namespace is told. A listener registered when its namespace already has configs is told
// at once, as from the cache.
package com.taobao.orange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrangeConfig {

    private static final h INSTANCE = new h();

    private final Map<String, Map<String, String>> configs = new HashMap<>();
    private final Map<String, List<OrangeConfigListenerV1>> listeners = new HashMap<>();

    public static OrangeConfig getInstance() {
        return INSTANCE;
    }

    /** The configs of a namespace; empty when the server sent none. */
    public synchronized Map<String, String> getConfigs(String namespace) {
        Map<String, String> values = configs.get(namespace);
        return values == null ? new HashMap<String, String>() : new HashMap<>(values);
    }

    synchronized String getConfig(String namespace, String key, String defaultValue) {
        Map<String, String> values = configs.get(namespace);
        return values != null && values.containsKey(key) ? values.get(key) : defaultValue;
    }

    /** What the config server pushes: the whole config of one namespace. */
    public void update(String namespace, Map<String, String> values) {
        synchronized (this) {
            configs.put(namespace, new HashMap<>(values));
        }
        notifyListeners(namespace, false);
    }

    public void registerListener(String[] namespaces, OrangeConfigListenerV1 listener) {
        List<String> cached = new ArrayList<>();
        synchronized (this) {
            for (String namespace : namespaces) {
                List<OrangeConfigListenerV1> list = listeners.get(namespace);
                if (list == null) {
                    listeners.put(namespace, list = new ArrayList<>());
                }
                list.add(listener);
                if (configs.containsKey(namespace)) {
                    cached.add(namespace);
                }
            }
        }
        for (String namespace : cached) {
            listener.onConfigUpdate(namespace, true);
        }
    }

    private void notifyListeners(String namespace, boolean fromCache) {
        List<OrangeConfigListenerV1> list;
        synchronized (this) {
            list = listeners.containsKey(namespace) ? new ArrayList<>(listeners.get(namespace)) : Arrays.asList();
        }
        for (OrangeConfigListenerV1 listener : list) {
            listener.onConfigUpdate(namespace, fromCache);
        }
    }
}
