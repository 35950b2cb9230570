package com.youku.phone.lifecycle;

/**
 * Told once, with the class name of the first activity created that is not the main page.
 */
public interface FirstActivityCallBack {
    void beforeFirstActivity(String activityName);
}
