package com.youku.android.ykgodviewtracker;

import com.youku.android.ykgodviewtracker.constants.ModuleConfig;

import java.util.List;

/**
 * The tracker's defaults: the module configs named by the YKTrackerManager.DEFAULT_* constants and
 * the pages tracked for exposure as soon as they are created.
 */
class TrackerHelp {

    static void initDefaultModuleConfig() {
        YKTrackerManager manager = YKTrackerManager.getInstance();
        // Each default changes the builder's defaults (clicks and exposures on, verify off).
        // Exposure-only turns clicks off, click-only turns exposures off, and the _TEST ones also
        // turn verify on.
        manager.setModuleConfig(YKTrackerManager.DEFAULT_EXPOSURE_ONLY, new ModuleConfig.Builder().setClickEnable(false).build());
        manager.setModuleConfig(YKTrackerManager.DEFAULT_CLICK_ONLY, new ModuleConfig.Builder().setExposureEnable(false).build());
        manager.setModuleConfig(YKTrackerManager.DEFAULT_ALL_TEST, new ModuleConfig.Builder().setVerifyClickEnable(true).setVerifyExposureEnable(true).build());
        manager.setModuleConfig(YKTrackerManager.DEFAULT_EXPOSURE_ONLY_TEST, new ModuleConfig.Builder().setClickEnable(false).setVerifyExposureEnable(true).build());
        manager.setModuleConfig(YKTrackerManager.DEFAULT_CLICK_ONLY_TEST, new ModuleConfig.Builder().setExposureEnable(false).setVerifyClickEnable(true).build());
    }

    /**
     * Adds the simple names of the activities tracked from creation: the host app's home page.
     */
    static void initDefaultAutoPage(List<String> pages) {
        // Matched by simple class name.
        pages.add("MainPageNavActivity");
    }
}
