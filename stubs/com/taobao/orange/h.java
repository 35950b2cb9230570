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

    public void a(String[] namespaces, f listener, boolean append) {
        register(namespaces, listener);
    }

    public String a(String namespace, String key, String defaultValue) {
        return getConfig(namespace, key, defaultValue);
    }

    public Map<String, String> a(String namespace) {
        return getConfigs(namespace);
    }
}
