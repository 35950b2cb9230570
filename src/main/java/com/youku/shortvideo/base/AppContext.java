package com.youku.shortvideo.base;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;

/**
 * The library's name for the app's one application context: the Application that the app starts
 * (WidgetApplication, which also hands itself to com.youku.widget.AppInfo), read from where the
 * framework records it, so it is the same object and needs no set-up of its own.
 */
public class AppContext {

    /**
     * Null only before the application is created.
     */
    public static Context getAppContext() {
        return getApplication();
    }

    public static Context getContext() {
        return getApplication();
    }

    public static Application getApplication() {
        return ActivityThread.currentApplication();
    }
}
