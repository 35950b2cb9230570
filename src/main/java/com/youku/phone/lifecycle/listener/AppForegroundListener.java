package com.youku.phone.lifecycle.listener;

/**
 * Told when the app comes to the foreground: its first activity is started.
 */
public interface AppForegroundListener {
    void onForeground();
}
