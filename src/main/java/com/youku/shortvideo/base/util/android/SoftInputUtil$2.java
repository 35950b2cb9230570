package com.youku.shortvideo.base.util.android;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.youku.shortvideo.base.AppContext;

/**
 * Like the first runnable, but uses the application context and SHOW_FORCED, so the keyboard is
 * shown even if not implicitly wanted.
 */
final class SoftInputUtil$2 implements Runnable {
    final View view;

    SoftInputUtil$2(View view) {
        this.view = view;
    }

    public void run() {
        if (view.requestFocus() || view.requestFocusFromTouch()) {
            InputMethodManager imm = (InputMethodManager) AppContext.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }
}
