/*
 * A ScrollView that forwards each scroll position change to a single optional listener.
 */
package com.youku.shortvideo.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollview extends ScrollView {
    // Used to listen while the scroll has been changed.
    private OnScrollChangedListener scrollListener = null;

    // 滚动条滚动监听
    public interface OnScrollChangedListener {
        /**
         * l and t are the new horizontal and vertical scroll offsets; oldl and oldt are the
         * previous ones.
         */
        public void onScrolled(MyScrollview scrollView, int l, int t, int oldl, int oldt);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base class handles the change first, and then the listener is called, only if one is
        // set.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(this, l, t, oldl, oldt);
        }
    }

    public MyScrollview(Context context) {
        super(context);
    }

    public MyScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置滚动接口
     * 
     * @param listener
     */
    public void setScrollChangedListener(OnScrollChangedListener listener) {
        // Replaces any earlier listener; passing null stops the callbacks.
        this.scrollListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only delegates, so measuring is unchanged from ScrollView.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
