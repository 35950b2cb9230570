/*
 * Wraps another ApiCallback so that each of its three methods runs on the main queue instead of on
 * the calling thread. Every call posts a Runnable asynchronously, so the caller returns before the
 * wrapped callback runs. Arguments are passed through unchanged.
 */
package com.youku.shortvideo.base.network.anynetwork;

import com.taobao.android.dispatchqueue.DispatchUtil;

public class MainThreadCallback implements ApiCallback {
    /**
     * The delegate that receives every posted call.
     */
    private ApiCallback callback;

    public MainThreadCallback(ApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(final int code, final Object resultData) {
        // The parameters are final so the anonymous Runnable can capture them after this method
        // has returned.
        DispatchUtil.getMainQueue().async(new Runnable() {
            @Override
            public void run() {
                callback.onResult(code, resultData);
            }
        });
    }

    @Override
    public void onApiResponse(final ApiResponse apiResponse) {
        DispatchUtil.getMainQueue().async(new Runnable() {
            @Override
            public void run() {
                callback.onApiResponse(apiResponse);
            }
        });
    }

    @Override
    public void onComplete() {
        DispatchUtil.getMainQueue().async(new Runnable() {
            @Override
            public void run() {
                callback.onComplete();
            }
        });
    }
}
