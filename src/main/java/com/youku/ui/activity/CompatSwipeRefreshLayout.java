/*
 * A SwipeRefreshLayout with two changes. An optional ScrollChecker can decide whether the content
 * can still scroll up, which blocks the pull to refresh. Interception stops once a drag goes
 * sideways past the touch slop, so horizontally scrolling children keep the gesture.
 */
package com.youku.ui.activity;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.uikit.res.Colors;

public class CompatSwipeRefreshLayout extends SwipeRefreshLayout {

    public interface ScrollChecker {
        /**
         * Return true while content can scroll up; refresh then does not start.
         */
        boolean canScroll();
    }

    private float downX;

    private int touchSlop;

    private ScrollChecker scrollChecker;

    public CompatSwipeRefreshLayout(Context context) {
        super(context);
        setup(context);
    }

    public CompatSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public void setRingColor(int... colorResIds) {
        // Replaces the ring colors set in setup.
        setColorSchemeResources(colorResIds);
    }

    public void setScrollCompat(ScrollChecker checker) {
        this.scrollChecker = checker;
    }

    private void setup(Context context) {
        // The slop is in pixels, scaled for the device density.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setColorSchemeResources(Colors.SwipeRefrshRingColor2, Colors.SwipeRefrshRingColor1,
                Colors.SwipeRefrshRingColor2, Colors.SwipeRefrshRingColor1);
    }

    @Override
    public boolean canChildScrollUp() {
        if (scrollChecker != null) {
            // With a checker set, its answer fully replaces the default check on the child.
            return scrollChecker.canScroll();
        }
        return super.canChildScrollUp();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance is checked. Example: slop 16, down at x=100, move to
                // x=120 gives 20 > 16, so the event is left to the child.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
