/*
 * Root view for the downloads widget. Its initPresenter can be called through RemoteViews; the
 * first call creates a WidgetPresenterDownloads, and later calls feed raw data to that same
 * presenter.
 */
package com.youku.widget.view;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.util.Log;
import android.view.RemotableViewMethod;
import android.widget.RemoteViews;

import com.youku.widget.presenter.WidgetPresenterDownloads;
import com.youku.widget.utils.LogUtils;

@RemoteViews.RemoteView
@Keep
public class WidgetRootViewDownloads extends AbsWidgetRootView {
    private static final String TAG = "WidgetRootViewDownloads";

    public WidgetRootViewDownloads(Context context) {
        this(context, null);
    }

    public WidgetRootViewDownloads(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WidgetRootViewDownloads(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public WidgetRootViewDownloads(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @RemotableViewMethod
    public void initPresenter(String rawData) {
        Log.i(TAG, "initPresenter: p=" + mPresenter + "; " + LogUtils.summarize(rawData));
        // Only the first call builds the presenter. Later calls pass the new data with the inverse
        // of mImageBitmapsChanged as the second argument, then clear the flag so the next update
        // starts from false.
        if (mPresenter == null) {
            mPresenter = new WidgetPresenterDownloads(getContext(), this, rawData);
        } else {
            mPresenter.setRawData(rawData, !mImageBitmapsChanged);
            mImageBitmapsChanged = false;
        }
    }
}
