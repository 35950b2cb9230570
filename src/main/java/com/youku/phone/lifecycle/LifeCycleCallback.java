package com.youku.phone.lifecycle;

import com.youku.phone.lifecycle.listener.AppBackgroundListener;
import com.youku.phone.lifecycle.listener.AppForegroundListener;

/**
 * An app-level callback: told when the app comes to the foreground and goes to the background.
 */
public interface LifeCycleCallback extends AppForegroundListener, AppBackgroundListener {
}
