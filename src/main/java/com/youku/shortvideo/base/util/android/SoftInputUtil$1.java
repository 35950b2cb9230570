package com.youku.shortvideo.base.util.android;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Focuses the view and, only if focus was taken, asks for the soft keyboard with SHOW_IMPLICIT,
 * which lets the system decline it.
 */
final class SoftInputUtil$1 implements Runnable {
    final View view;
    final Context context;

    SoftInputUtil$1(View view, Context context) {
        this.view = view;
        this.context = context;
    }

    public void run() {
        // Touch-mode focus is tried as a fallback when plain focus is refused.
        if (view.requestFocus() || view.requestFocusFromTouch()) {
            InputMethodManager imm =
                    (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
