package com.youku.phone.lifecycle;

import android.app.Application;

/**
 * Registers a callback with the system, past the lifecycle manager: an application that hands its
 * registrations to LifeCycleManager passes its super.registerActivityLifecycleCallbacks here.
 */
public interface SystemRegistrar {
    /**
     * Must reach the Application's super method, not the override that hands registrations to
     * LifeCycleManager.
     */
    void registerWithSystem(Application.ActivityLifecycleCallbacks callback);
}
