/*
 * Binds the presenter to play history: "play_history" is the one param for which createAdapter
 * picks the play-history adapter, and the fixed spm prefix and page name tag its events.
 */
package com.youku.widget.presenter;

import android.content.Context;
import android.util.Log;

import com.youku.widget.view.AbsWidgetRootView;

@android.support.annotation.Keep
public class WidgetPresenterPlayHistory extends AbsWidgetPresenter {
    private static final String TAG = "WidgetPresenterPlayHistory";

    public WidgetPresenterPlayHistory(Context context, AbsWidgetRootView rootView, String data) {
        super(context, rootView, data);
    }

    @Override
    public String getReadDataParam() {
        Log.i(TAG, "getReadDataParam: play_history");
        return "play_history";
    }

    @Override
    public String getUtSpmAB() {
        return "a1zvi1p.24268331";
    }

    @Override
    public String getUtPageName() {
        return "page_vivo_videorecording";
    }
}
