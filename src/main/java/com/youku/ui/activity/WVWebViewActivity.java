package com.youku.ui.activity;

import android.net.Uri;

/**
 * WebViewActivity that takes its page as the intent's data.
 */
public class WVWebViewActivity extends WebViewActivity {

    @Override
    protected String getPageUrl() {
        Uri data = getIntent().getData();
        return data == null ? null : data.toString();
    }
}
