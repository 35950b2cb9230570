package com.youku.phone.lifecycle.listener;

/**
 * Told when the app goes to the background: its last started activity is stopped.
 */
public interface AppBackgroundListener {
    void onBackground();
}
