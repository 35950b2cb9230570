/*
 * Prefixes a key with MonitorContext's app id; while no id is set, the prefix is "null".
 */
package com.taobao.monitor.impl.util;

import com.taobao.monitor.impl.common.MonitorContext;

public class MonitorKeys {
    public static String prefixWithAppId(String key)
    {
        return MonitorContext.getInstance().getAppId() + key;
    }
}
