/*
 * Wraps a Window.Callback behind a dynamic proxy so that touch and key events reach an optional
 * listener before the wrapped callback gets them. Every proxied call is then forwarded unchanged
 * to the wrapped callback, and its result is returned.
 */
package com.taobao.monitor.impl.data.activity;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 *处理window回调事件
 */
class WindowCallbackHandler implements InvocationHandler {
    final EventListener listener;
    private final Window.Callback callback;


    WindowCallbackHandler( final Window.Callback callback, final EventListener listener) {
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
        final String methodName = method.getName();

        if ("dispatchTouchEvent".equals(methodName)) {
            // A null listener, null args or a non-matching first argument skips only the
            // notification, never the forwarding below.
            if (null != listener && null != args && args.length >= 1) {
                final Object event = args[0];
                if (event instanceof MotionEvent) {
                    listener.dispatchTouchEvent((MotionEvent) event);
                }
            }
        } else if ("dispatchKeyEvent".equals(methodName)) {
            if (null != listener && null != args && args.length >= 1) {
                final Object event = args[0];
                if (event instanceof KeyEvent) {
                    listener.dispatchKeyEvent((KeyEvent) event);
                }
            }
        }

        // An exception thrown by the wrapped callback comes out of Method.invoke wrapped in
        // InvocationTargetException rather than as itself.
        return method.invoke(callback, args);
    }

    public interface EventListener {
        void dispatchTouchEvent(MotionEvent event);

        void dispatchKeyEvent(KeyEvent event);
    }
}
