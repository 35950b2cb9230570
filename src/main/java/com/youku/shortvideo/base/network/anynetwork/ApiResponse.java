package com.youku.shortvideo.base.network.anynetwork;

/**
 * The response of an API call, as handed to ApiCallback.onApiResponse.
 */
public class ApiResponse {
}
