package com.youku.shortvideo.base;

import android.app.Application;
import android.content.Context;

import com.youku.widget.AppInfo;

/**
 * The library's name for the app's one application context: the Application that the app hands to
 * com.youku.widget.AppInfo when it starts.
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
        return (Application) AppInfo.getContext();
    }
}
