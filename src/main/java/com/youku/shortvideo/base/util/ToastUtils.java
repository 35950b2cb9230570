/*
 * Shows short messages through one Toast kept in a static field. Each new message resets that
 * toast's text and duration instead of creating another.
 */
package com.youku.shortvideo.base.util;

import android.content.res.Resources;
import android.widget.Toast;

import com.youku.shortvideo.base.AppContext;

public class ToastUtils {

    private static Toast toast;

    /**
     * strId must name a string resource, or getString throws.
     */
    public static void showToast(int strId) {
        Resources res = AppContext.getApplication().getResources();
        String text = res.getString(strId);
        showToastText(text, Toast.LENGTH_SHORT);
    }

    public static void showToastText(String text, int duration) {
        if (null == toast) {
            toast = Toast.makeText(AppContext.getContext(), text, duration);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        toast.show();
    }
}
