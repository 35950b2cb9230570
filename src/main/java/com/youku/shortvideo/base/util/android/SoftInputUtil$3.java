package com.youku.shortvideo.base.util.android;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.youku.shortvideo.base.AppContext;

final class SoftInputUtil$3 implements Runnable {
    final View view;

    SoftInputUtil$3(View view) {
        this.view = view;
    }

    /**
     * Hides the keyboard for the view's window; the token is null if the view is detached.
     */
    public void run() {
        InputMethodManager imm = (InputMethodManager) AppContext.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
