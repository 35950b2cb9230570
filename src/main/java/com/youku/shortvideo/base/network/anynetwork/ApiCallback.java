/*
 * Callback contract for an API call: a coded result, the raw response, and completion.
 */
package com.youku.shortvideo.base.network.anynetwork;

public interface ApiCallback<T> {
    void onResult(int code, T resultData);
    void onApiResponse(ApiResponse apiResponse);
    void onComplete();
}
