package com.youku.shortvideo.base.util.android;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.youku.shortvideo.base.AppContext;

/**
 * Shows or hides the soft keyboard for a view, posted to the view's queue.
 */
public class SoftInputUtil {

    /**
     * Focuses the view and, only if focus was taken, asks for the soft keyboard with SHOW_IMPLICIT,
     * which lets the system decline it.
     */
    public static void showSoftInput(final View view, final Context context) {
        view.post(new Runnable() {
            public void run() {
                // Touch-mode focus is tried as a fallback when plain focus is refused.
                if (view.requestFocus() || view.requestFocusFromTouch()) {
                    InputMethodManager imm =
                            (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    /**
     * Like showSoftInput, but uses the application context and SHOW_FORCED, so the keyboard is
     * shown even if not implicitly wanted.
     */
    public static void showSoftInputForced(final View view) {
        view.post(new Runnable() {
            public void run() {
                if (view.requestFocus() || view.requestFocusFromTouch()) {
                    InputMethodManager imm = (InputMethodManager) AppContext.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                }
            }
        });
    }

    /**
     * Hides the keyboard for the view's window; the token is null if the view is detached.
     */
    public static void hideSoftInput(final View view) {
        view.post(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) AppContext.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });
    }
}
