/*
 * Lets a ConstraintLayout be inflated inside RemoteViews: the RemoteView annotation marks the
 * class as allowed there, and each constructor only passes its arguments to the parent.
 */
package com.youku.widget.view;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.widget.RemoteViews;

/**
 * ConstraintLayout 需要这种方式才能用RemoteViews添加。
 */
@RemoteViews.RemoteView
@Keep
public class WidgetConstraintLayout extends ConstraintLayout {
	public WidgetConstraintLayout(Context context) {
		super(context);
	}

	public WidgetConstraintLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WidgetConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
