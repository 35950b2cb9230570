// Stand-in for the Orange client as the obfuscated callers name it: the same instance as
// OrangeConfig.getInstance().
package com.taobao.orange;

import java.util.Map;

public class h extends OrangeConfig {

    h() {
    }

    public static h a() {
        return (h) getInstance();
    }

    /** Registers the listener as one told the namespace's configs. */
    public void a(String[] namespaces, f listener, boolean append) {
        registerListener(namespaces, (namespace, isFromCache) -> listener.onConfigUpdate(namespace, getConfigs(namespace)));
    }

    public String a(String namespace, String key, String defaultValue) {
        return getConfig(namespace, key, defaultValue);
    }

    public Map<String, String> a(String namespace) {
        return getConfigs(namespace);
    }
}
