/*
 * Play-history variant of the widget list adapter. It keeps the base class's row binding and only
 * routes taps. Item and pip taps go to goPlayPageDefault, and the more button opens the history
 * page through YoukuLauncher; each tap is followed by the matching click-tracking call.
 */
package com.youku.widget.view;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSONObject;
import com.youku.widget.presenter.AbsWidgetPresenter;
import com.youku.widget.utils.YoukuLauncher;

/**
 * Youku widget adapter for Play History
 */
@RemoteViews.RemoteView
@Keep
public class WidgetRecyclerAdapterPH extends WidgetRecyclerAdapter {
    private static final String TAG = "WidgetRecyclerAdapterPH";

    public WidgetRecyclerAdapterPH(Context context, String dataParam, int layoutType, AbsWidgetPresenter presenter) {
        // Passes true as the final base-class argument, where the downloads adapter passes false.
        super(context, dataParam, layoutType, presenter, true);
    }

    @Override
    protected void handleMoreClicked(View more) {
        String deepLink = "youku://arouse?targetUri=youku%3A%2F%2Fusercenter%2FopenHistory%3FlaunchFrom%3DappWidget";
        YoukuLauncher.launchPlayer(more.getContext(), mPresenter.getRootView(), deepLink);
        Log.i(TAG, "handleMoreClicked: after jump");
    }

    @Override
    public void handleNormalPipClicked(View pip, JSONObject videoInfo) {
        Log.i(TAG, "handleNormalPipClicked:");
        // The third argument marks a pip launch; handleNormalClicked passes false.
        goPlayPageDefault(pip, videoInfo, true);
        sendClickUtForPip(pip.getContext());
    }

    @Override
    public void handleNormalClicked(View root, JSONObject videoInfo) {
        Log.i(TAG, "handleNormalClicked:");
        goPlayPageDefault(root, videoInfo, false);
        sendClickUtForNormal(root.getContext(), videoInfo);
    }
}
