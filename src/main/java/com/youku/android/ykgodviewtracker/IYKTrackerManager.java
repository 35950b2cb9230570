/*
 * Declares the view tracker's operations: setup, per-module configs, tagging views with params,
 * exposure refresh and commit, scan plugins, and the IDataCommit sink that events go to.
 */
package com.youku.android.ykgodviewtracker;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.youku.android.ykgodviewtracker.constants.ModuleConfig;
import com.youku.android.ykgodviewtracker.track.IDataCommit;

import java.util.Map;

/**
 * The view tracker: click and exposure tracking of tagged views.
 */
public interface IYKTrackerManager {
    void init(Application app, boolean isDebug);

    void setModuleConfig(String moduleName, ModuleConfig moduleConfig);

    void setTrackerTagParam(View view, Map<String, String> params, String moduleName);

    /**
     * Same as setTrackerTagParam, with an index to tell apart views that share params.
     */
    void setTrackerTagParamWithIndex(View view, String viewIndex, Map<String, String> params, String moduleName);

    boolean addToTrack(Activity context);

    void refreshExposureData();

    void refreshExposureData(String viewId);

    void refreshExposureDataByViewId(String arg1, String viewId);

    void setIgnoreTagForExposureView(View view);

    void clearIgnoreTagForExposureView(View view);

    void commitExposureData();

    void setCommitImmediatelyExposureBlock(String arg1);

    void addScanParamPlugin(IScanStaticsParamPlugin plugin);

    void removeScanParamPlugin(IScanStaticsParamPlugin plugin);

    /**
     * Replaces where events are sent; getCommitImpl returns the sink in use.
     */
    void setCommitImpl(IDataCommit dataCommit);

    IDataCommit getCommitImpl();

    void scanView(View view);
}
