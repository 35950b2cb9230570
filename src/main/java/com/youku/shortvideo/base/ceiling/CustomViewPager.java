package com.youku.shortvideo.base.ceiling;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * ViewPager as tall as its current page (at least the space it is given), that can also have
 * paging turned off.
 */
public class CustomViewPager extends ViewPager {
    private int defaultHeight = 1000;
    public int availableHeight = defaultHeight;
    private int currentPosition;
    private HashMap<Integer, View> viewsByPosition = new LinkedHashMap<>();
    private boolean scrollable = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the current child's measured height, but at least the space the binder
        // found below the top container (defaultHeight until then).
        int height = availableHeight;
        if (viewsByPosition.size() > currentPosition) {
            View child = viewsByPosition.get(currentPosition);
            if (child != null) {
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(child.getMeasuredHeight(), availableHeight);
            }
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void updateHeightForPosition(int position) {
        this.currentPosition = position;
        // Positions that have no registered view leave the layout params unchanged.
        if (viewsByPosition.size() > position) {
            // This cast assumes the pager's parent is a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, defaultHeight);
            } else {
                layoutParams.height = defaultHeight;
            }
            this.setLayoutParams(layoutParams);
        }
    }

    public void setObjectForPosition(View view, int position) {
        viewsByPosition.put(position, view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When paging is off, touches are consumed here so the page cannot be swiped.
        if(!scrollable) return true;
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When paging is off, touches are left to the page's own views.
        if(!scrollable) return false;
        return super.onInterceptTouchEvent(ev);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
