package com.youku.android.ykgodviewtracker;

/**
 * A plugin added to the tracker for its view scans; the tracker only keeps the plugins it is given.
 */
public interface IScanStaticsParamPlugin {
}
