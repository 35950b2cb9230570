/*
 * Root view for the play-history widget. Its initPresenter can be invoked through RemoteViews and
 * keeps one WidgetPresenterPlayHistory per view, built from the first raw data and updated on
 * later calls.
 */
package com.youku.widget.view;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.util.Log;
import android.view.RemotableViewMethod;
import android.widget.RemoteViews;

import com.youku.widget.presenter.WidgetPresenterPlayHistory;
import com.youku.widget.utils.LogUtils;

/**
 * The root for widget
 */
@RemoteViews.RemoteView
@Keep
public class WidgetRootViewPlayHistory extends AbsWidgetRootView {
    private static final String TAG = "WidgetRootViewPlayHistory";

    public WidgetRootViewPlayHistory(Context context) {
        this(context, null);
    }

    public WidgetRootViewPlayHistory(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WidgetRootViewPlayHistory(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public WidgetRootViewPlayHistory(Context context, AttributeSet attrs, int defStyleAttr,
                                     int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @RemotableViewMethod
    public void initPresenter(String rawData) {
        Log.i(TAG, "initPresenter: p=" + mPresenter + "; " + LogUtils.summarize(rawData));
        // A null presenter means this is the first call, so the presenter is built from rawData.
        // After that, setRawData receives the data along with !mImageBitmapsChanged, and the flag
        // is reset to false so each bitmap change affects only the next call.
        if (mPresenter == null) {
            mPresenter = new WidgetPresenterPlayHistory(getContext(), this, rawData);
        } else {
            mPresenter.setRawData(rawData, !mImageBitmapsChanged);
            mImageBitmapsChanged = false;
        }
    }
}
