package com.youku.interaction.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.ValueCallback;

public class FileChooserHandler {

    private Activity activity;

    private Fragment fragment;

    private int requestCode;

    private String title;

    private FileChooserParamsUtils handler;

    public FileChooserHandler(Activity activity, int requestCode, String title) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.title = title;
    }

    public void reset() {
        handler = null;
    }

    public void open(ValueCallback callback, FileChooserParamsUtils.ChooserParams params) {
        // Only one pick runs at a time: while a handler exists, further calls are dropped until a
        // result arrives or reset is called. A pick that no app can take ends at once.
        if (handler == null) {
            if (fragment == null) {
                handler = new FileChooserParamsUtils(activity, requestCode, title);
            } else {
                handler = new FileChooserParamsUtils(fragment, requestCode, title);
            }
            if (!handler.start(callback, params)) {
                reset();
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != handler) {
            handler.onResult(requestCode, resultCode, data);
        }
        // Clears the handler even when the request code does not match, so any result ends the
        // pending pick.
        reset();
    }

}
