/*
 * Lets app code add key-value data, written as "custom" lines, to each crash report.
 */
package com.alibaba.motu.crashreporter;

import java.util.Map;

/**
 * 崩溃捕获监听：返回的数据写进崩溃报告
 */
public interface IUTCrashCaughtListener {

    Map<String, Object> onCrashCaught(Thread thread, Throwable throwable);
}
