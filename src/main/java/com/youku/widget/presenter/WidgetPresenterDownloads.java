/*
 * Binds the presenter to download records: "downloads" makes createAdapter pick the download
 * adapter, and the fixed spm prefix and page name tag every exposure and click event.
 */
package com.youku.widget.presenter;

import android.content.Context;
import android.util.Log;

import com.youku.widget.view.AbsWidgetRootView;

@android.support.annotation.Keep
public class WidgetPresenterDownloads extends AbsWidgetPresenter {
    private static final String TAG = "WidgetPresenterDownloads";

    public WidgetPresenterDownloads(Context context, AbsWidgetRootView rootView, String data) {
        super(context, rootView, data);
    }

    @Override
    public String getReadDataParam() {
        Log.i(TAG, "getReadDataParam: downloads");
        return "downloads";
    }

    @Override
    public String getUtSpmAB() {
        return "a1zvi1p.24267353";
    }

    @Override
    public String getUtPageName() {
        return "page_vivo_downloadrecording";
    }
}
