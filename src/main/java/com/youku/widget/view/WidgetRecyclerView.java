/*
 * Horizontal RecyclerView used as the widget's list; it reads a layoutType attribute from XML and
 * exposes it through getLayoutType.
 */
package com.youku.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RemoteViews;

import com.youku.widget.vivo.R;

/**
 * The recycler view to show widget
 */
@RemoteViews.RemoteView
@android.support.annotation.Keep
public class WidgetRecyclerView extends RecyclerView {
    private static final String TAG = "WidgetRecyclerView";

    /**
     * Set once in init from the layoutType attribute, and 1 when the attribute is absent or
     * reading it throws.
     */
    protected int mLayoutType;

    public WidgetRecyclerView(Context context) {
        this(context, null);
    }

    public WidgetRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WidgetRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = null;
        // Any exception while reading attributes falls back to type 1, and the finally block
        // recycles the TypedArray only if one was obtained.
        try {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.WidgetRecyclerView);
            mLayoutType = typedArray.getInt(R.styleable.WidgetRecyclerView_layoutType, 1);
        } catch (Exception e) {
            mLayoutType = 1;
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
        Log.i(TAG, "init: type=" + mLayoutType);
        // The orientation is always horizontal and not reversed, whatever layoutType holds.
        LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
    }

    public int getLayoutType() {
        return mLayoutType;
    }
}
