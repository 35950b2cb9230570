package com.taobao.monitor.impl.data;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import com.taobao.monitor.impl.util.Clock;

/**
 * Watches a page's layout: once no layout has changed it for a second, the page is settled. The
 * callback then gets the time of the last change as visible and the time the settling was seen as
 * usable, once.
 */
public class SimplePageCalculate implements PageCalculator, ViewTreeObserver.OnGlobalLayoutListener, Runnable {

    private static final long SETTLE_TIME = 1000;
    private static final long INTERVAL = 100;

    public interface Callback {
        void onLastVisibleTime(long lastVisibleTime);

        void onLastUsableTime(long lastUsableTime);
    }

    private final View rootView;
    private final Callback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile long lastChangeTime;
    private volatile boolean stopped = false;

    public SimplePageCalculate(View rootView, Callback callback) {
        this.rootView = rootView;
        this.callback = callback;
    }

    @Override
    public void execute() {
        // The start counts as a change, so at least one second passes before the page is settled.
        lastChangeTime = Clock.now();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        handler.postDelayed(this, INTERVAL);
    }

    /**
     * May be called from any thread; the layout listener is removed on the main thread.
     */
    @Override
    public void stop() {
        stopped = true;
        handler.removeCallbacks(this);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Posted, so the listener is removed on the main thread whatever thread called
                // stop().
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(SimplePageCalculate.this);
            }
        });
    }

    @Override
    public void onGlobalLayout() {
        lastChangeTime = Clock.now();
    }

    @Override
    public void run() {
        if (stopped) {
            return;
        }
        long now = Clock.now();
        // Checked every 100 ms, so usable is seen 1000–1100 ms after the last change. For example,
        // a last change at 5000 and a check at 6050 report 5000 and 6050.
        if (now - lastChangeTime < SETTLE_TIME) {
            handler.postDelayed(this, INTERVAL);
            return;
        }
        // Stopping first ends the polling, so each callback fires only once.
        stop();
        callback.onLastVisibleTime(lastChangeTime);
        callback.onLastUsableTime(now);
    }
}
