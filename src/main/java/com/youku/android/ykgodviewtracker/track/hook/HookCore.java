package com.youku.android.ykgodviewtracker.track.hook;

import android.view.View;

import com.youku.android.ykgodviewtracker.track.ViewDelegate;
import com.youku.android.ykgodviewtracker.util.TrackerLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Hooks the click of a view: its click listener, read from the view's listener info, is wrapped so
 * that a click commits the view's tracker params before the listener runs. A view without a click
 * listener, or one hooked already, is left as it is.
 */
public class HookCore {

    private static final String TAG = "HookCore";

    private static final HookCore instance = new HookCore();

    public static HookCore getInstance() {
        return instance;
    }

    public void hookSingleView(View view) {
        try {
            // getListenerInfo and mOnClickListener are hidden framework members. If reflection
            // fails, the error is logged and the view is left unhooked.
            Method getListenerInfo = View.class.getDeclaredMethod("getListenerInfo");
            getListenerInfo.setAccessible(true);
            Object listenerInfo = getListenerInfo.invoke(view);
            Field field = listenerInfo.getClass().getDeclaredField("mOnClickListener");
            field.setAccessible(true);
            View.OnClickListener listener = (View.OnClickListener) field.get(listenerInfo);
            // The instanceof check keeps a second hook from wrapping the listener again and
            // committing each click twice.
            if (listener != null && !(listener instanceof HookClickListener)) {
                view.setOnClickListener(new HookClickListener(listener));
            }
        } catch (Exception e) {
            TrackerLog.e(TAG, "hookSingleView error: " + e);
        }
    }

    private static class HookClickListener implements View.OnClickListener {
        private final View.OnClickListener listener;

        HookClickListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            try {
                // The commit runs before the app's listener, and its failure is only logged, so
                // the listener always runs.
                ViewDelegate.commitClick(v);
            } catch (Exception e) {
                TrackerLog.e(TAG, "commit click error: " + e);
            }
            listener.onClick(v);
        }
    }
}
