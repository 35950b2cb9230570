/*
 * Passes the name WVDevelopTool and the YKDevelopTool class to n.a once per process; the
 * synchronized method and the initialized flag make every later call a no-op.
 */
package com.youku.interaction.utils;

import android.taobao.windvane.jsbridge.n;

import com.youku.interaction.interfaces.YKDevelopTool;

/**
 * 注册 Develop 工具.
 */
public class DevelopToolRegistrar {

    private static boolean initialized;

    public synchronized static void initDevelopTool() {
        if (!initialized) {
        android.taobao.windvane.a.a.a();
        // 支持开发者模式选项
        n.a("WVDevelopTool", YKDevelopTool.class);
        initialized = true;
        }
    }
}
