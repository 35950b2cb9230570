/*
 * Returns an activity's fully qualified or simple class name, taken from its runtime class.
 */
package com.taobao.monitor.impl.util;

import android.app.Activity;

public class ActivityNames {
    public static String getClassName(Activity activity)
    {
        return activity.getClass().getName();
    }

    public static String getSimpleClassName(Activity activity)
    {
        return activity.getClass().getSimpleName();
    }
}
