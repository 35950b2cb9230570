/*
 * Stores the Application in AppInfo, then initializes MMKV, which AppInfo's persisted values need.
 */
package com.youku.widget;

import android.app.Application;

import com.tencent.mmkv.MMKV;

public class AppInitializer {
    public static void initialize(Application application) {
        AppInfo.init(application);

        MMKV.initialize(application);
    }
}
