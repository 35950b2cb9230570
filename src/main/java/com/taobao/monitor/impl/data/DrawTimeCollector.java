package com.taobao.monitor.impl.data;

import android.view.ViewTreeObserver;

import com.taobao.monitor.impl.logger.LogFacade;
import com.taobao.monitor.impl.util.Clock;

/**
 * Collects the time between draws of a resumed page; a draw that follows a touch move is a
 * scrolling frame, and its time is logged.
 */
public class DrawTimeCollector implements ViewTreeObserver.OnDrawListener {

    private static final String TAG = "DrawTimeCollector";

    private long lastDrawTime = 0;
    private volatile boolean touchMoved = false;

    @Override
    public void onDraw() {
        long now = Clock.now();
        // The first draw only sets the baseline. For example, draws at 100 and 116 ms after a move
        // log 16.
        if (touchMoved && lastDrawTime != 0) {
            LogFacade.log(TAG, "scrollDrawTime", now - lastDrawTime);
        }
        // A move marks only the next draw; later draws without a move are not logged.
        touchMoved = false;
        lastDrawTime = now;
    }

    public void onTouchMove() {
        touchMoved = true;
    }
}
