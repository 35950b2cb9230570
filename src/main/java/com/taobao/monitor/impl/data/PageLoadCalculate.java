/*
 * Samples page fill on the main looper. execute() queues the first run(); each run() scores
 * coverage and requeues itself after INTERVAL, until stop() sets the volatile flag and drops the
 * queued run. cover() walks the view tree depth first and marks grid cells, and showsSomething()
 * decides which leaves count. The grid is rebuilt on every run, so only stopped is shared across
 * threads.
 */
package com.taobao.monitor.impl.data;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Measures how much of a page is drawn: every 50 ms on the main thread it lays a 10x10 grid over
 * the root view, counts the cells whose centre lies in a visible leaf view that shows something
 * (text, an image or a background), and reports the counted share to the lifecycle.
 */
public class PageLoadCalculate implements PageCalculator, Runnable {

    /**
     * 100 cells, so each share reported is a multiple of 0.01.
     */
    private static final int GRID = 10;
    private static final long INTERVAL = 50;

    public interface Lifecycle {
        void pageLoadPercent(float percent);
    }

    private final View rootView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Lifecycle lifecycle;
    /**
     * Volatile because stop may be called off the main thread while run reads it there.
     */
    private volatile boolean stopped = false;

    public PageLoadCalculate(View rootView) {
        this.rootView = rootView;
    }

    public void setLifecycle(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    @Override
    public void execute() {
        handler.post(this);
    }

    /**
     * May be called from any thread; a check already running finishes, but none follows.
     */
    @Override
    public void stop() {
        stopped = true;
        // Drops a run already queued; a run in progress finishes.
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (stopped) {
            return;
        }
        // An unmeasured root or a missing lifecycle skips this sample but still requeues, so
        // sampling waits for layout.
        if (lifecycle != null && rootView.getWidth() > 0 && rootView.getHeight() > 0) {
            boolean[] covered = new boolean[GRID * GRID];
            int[] origin = new int[2];
            // Cell centres are in window coordinates, so they compare with each leaf's
            // getLocationInWindow.
            rootView.getLocationInWindow(origin);
            cover(rootView, origin, covered);
            int count = 0;
            for (boolean cell : covered) {
                if (cell) {
                    count++;
                }
            }
            // Example: 37 covered cells give 37 / 100f = 0.37.
            lifecycle.pageLoadPercent(count / (float) covered.length);
        }
        // Checked again because stop may have been called while this run was working.
        if (!stopped) {
            handler.postDelayed(this, INTERVAL);
        }
    }

    private void cover(View view, int[] origin, boolean[] covered) {
        // Skipping here prunes the whole subtree: visible children of a hidden or zero-sized group
        // never count.
        if (view.getVisibility() != View.VISIBLE || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        // A group never counts itself, even with a background; only leaves mark cells.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                cover(group.getChildAt(i), origin, covered);
            }
            return;
        }
        if (!showsSomething(view)) {
            return;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Cell size comes from the root, not the leaf: a 1080x1920 root gives 108x192 cells, with
        // row centres at 96, 288, and so on.
        float cellWidth = rootView.getWidth() / (float) GRID;
        float cellHeight = rootView.getHeight() / (float) GRID;
        for (int row = 0; row < GRID; row++) {
            float y = origin[1] + (row + 0.5f) * cellHeight;
            // Half-open bounds: a leaf spanning y 0 to 200 covers only row 0 (centre 96), not row
            // 1 (centre 288).
            if (y < location[1] || y >= location[1] + view.getHeight()) {
                continue;
            }
            for (int column = 0; column < GRID; column++) {
                float x = origin[0] + (column + 0.5f) * cellWidth;
                if (x >= location[0] && x < location[0] + view.getWidth()) {
                    // Cells are only ever set, so overlapping leaves are not counted twice.
                    covered[row * GRID + column] = true;
                }
            }
        }
    }

    private static boolean showsSomething(View view) {
        // Any text counts, even whitespace; an empty TextView falls through to the background
        // check.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            return true;
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            return true;
        }
        Drawable background = view.getBackground();
        return background != null;
    }
}
