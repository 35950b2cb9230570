/*
 * Gives the view a rounded-corner vertical gradient background and can be inflated inside
 * RemoteViews. Three colour stops (base, base, dark) at offsets 0, split and 1 keep the upper part
 * a flat base colour and fade to the dark colour over the bottom mDarkHeight pixels. The split
 * depends on the view height, so onSizeChanged and setDarkHeight recompute it. Colour and height
 * changes rebuild the background through updateBackgroundDrawable. Corner radii come from one
 * shared radius, which each corner can override.
 */
package com.youku.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.youku.widget.vivo.R;

/**
 * widget 蒙板视图: 以渐变背景 (基础色 -> 深色) 加圆角绘制。
 */
@Keep
@RemoteViews.RemoteView
public class WidgetMaskView extends View {
	private static final String TAG = "WidgetMaskView";
	private int mBaseMaskColor = 0;//基础蒙板颜色
	private int mDarkMaskColor = 0;//深色蒙板颜色
	private int mDarkHeight = 0;//深色渐变区高度
	private int mLTRadius = 0;//左上角弧度
	private int mLBRadius = 0;//左下角弧度
	private int mRTRadius = 0;//右上角弧度
	private int mRBRadius = 0;//右下角弧度
	/**
	 * fillCornerRadii gives each corner equal x and y radii.
	 */
	private final float[] mCornerRadii = new float[8];//只能加环绕状态(8个rx,ry): [tl, tr, br, bl],每项都是x,y轴半径
	/**
	 * Colour stops base, base, dark; mColorOffsets holds their positions 0, split, 1.
	 */
	private final int[] mColors = new int[3];
	private final float[] mColorOffsets = new float[3];

	public WidgetMaskView(Context context) {
		this(context, null);
	}

	public WidgetMaskView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WidgetMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs, defStyleAttr, 0);
	}

	public WidgetMaskView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs, defStyleAttr, defStyleRes);
	}

	private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		try {
			TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.WidgetMaskView);

			mBaseMaskColor = arr.getColor(R.styleable.WidgetMaskView_baseMaskColor, 0);
			mDarkMaskColor = arr.getColor(R.styleable.WidgetMaskView_darkMaskColor, 0);
			mDarkHeight = arr.getDimensionPixelSize(R.styleable.WidgetMaskView_darkHeight, 0);
			if (mDarkHeight < 0) {//高度至少为0
				mDarkHeight = 0;
			}
			// Until the first size change, the offsets are 0, 0, 1, so the gradient runs from base
			// to dark over the whole height.
			mColors[0] = mColors[1] = mBaseMaskColor;
			mColors[2] = mDarkMaskColor;
			mColorOffsets[0] = mColorOffsets[1] = 0f;
			mColorOffsets[2] = 1f;
			// Per-corner values default to -1, meaning not set, so getRadius falls back to the
			// shared radius. For example, radius 24 with leftTopRadius 0 gives a square top-left
			// corner and 24 on the other three.
			int cornerRadius = arr.getDimensionPixelSize(R.styleable.WidgetMaskView_radius, 0);//全局公共弧度
			int leftTopRadius = arr.getDimensionPixelSize(R.styleable.WidgetMaskView_leftTopRadius, -1);//左上角弧度
			int leftBottomRadius = arr.getDimensionPixelSize(R.styleable.WidgetMaskView_leftBottomRadius, -1);
			int rightTopRadius = arr.getDimensionPixelSize(R.styleable.WidgetMaskView_rightTopRadius, -1);
			int rightBottomRadius = arr.getDimensionPixelSize(R.styleable.WidgetMaskView_rightBottomRadius, -1);

			mLTRadius = getRadius(cornerRadius, leftTopRadius);
			mLBRadius = getRadius(cornerRadius, leftBottomRadius);
			mRTRadius = getRadius(cornerRadius, rightTopRadius);
			mRBRadius = getRadius(cornerRadius, rightBottomRadius);
			fillCornerRadii();
			arr.recycle();
		} catch (Exception e) {
			Log.e(TAG, "init: " + e.getMessage(), e);
		}

		// Runs even when reading the attributes failed, so the view always ends up with a
		// GradientDrawable background.
		updateBackgroundDrawable();
	}

	private int getRadius(int commonRadius, int radius) {
		// Zero counts as an explicit radius, so a 0 for one corner overrides a non-zero shared
		// radius.
		if (radius >= 0) {//有效半径
			return radius;
		} else if (commonRadius >= 0) {//公共有效半径
			return commonRadius;
		} else {//无效半径 (负值)
			return 0;
		}
	}

	private void fillCornerRadii() {
		//填充到 mCornerRadii 中
		mCornerRadii[0] = mCornerRadii[1] = mLTRadius;
		mCornerRadii[2] = mCornerRadii[3] = mRTRadius;
		mCornerRadii[4] = mCornerRadii[5] = mRBRadius;
		mCornerRadii[6] = mCornerRadii[7] = mLBRadius;
	}

	/**
	 * 刷新背景
	 */
	private void updateBackgroundDrawable() {
		final Drawable background = getBackground();
		GradientDrawable drawable;
		// A background that is not a GradientDrawable is replaced by a top-to-bottom one; an
		// existing GradientDrawable is reused and keeps its own orientation.
		if (!(background instanceof GradientDrawable)) {
			drawable = new GradientDrawable();
			drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
		} else {
			drawable = (GradientDrawable) background;
		}
		drawable.setCornerRadii(mCornerRadii);
		// setColors with offsets exists only from API 29. Below that, the three colours are spaced
		// evenly, so the top half is flat base and the bottom half fades to dark, whatever
		// mDarkHeight is.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			drawable.setColors(mColors, mColorOffsets);
		} else {
			drawable.setColors(mColors);
		}
		setBackground(drawable);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only the height affects the split offset, so a change in width alone does not rebuild
		// the background.
		if (h != oldh) {
			if (h > mDarkHeight) {
				// With h = 200 and mDarkHeight = 50: (200 - 50) / 200 = 0.75, so the fade covers
				// the bottom quarter. When h is not above mDarkHeight, the offset is 0 and the
				// whole height is gradient.
				mColorOffsets[1] = (float) (h - mDarkHeight) / h;//深色渐变区起点: 底部 mDarkHeight 高度内渐变
			} else {
				mColorOffsets[1] = 0f;
			}
			updateBackgroundDrawable();
		}
	}
	
	/**
	 * Stores one radius for all four corners but does not call updateBackgroundDrawable itself.
	 */
	public void setCornerRadii(int radius) {
		if (radius < 0) {//小心弧度为负值
			radius = 0;
		}
		mRBRadius = mRTRadius = mLBRadius = mLTRadius = radius;
		fillCornerRadii();//填充: 供 mCornerRadii 使用
	}

	/**
	 * Returns 8 ints, an x,y pair for each corner in top-left, top-right, bottom-right,
	 * bottom-left order, in a new array.
	 */
	public int[] getCornerRadii() {
		int[] cornerRadii = new int[mCornerRadii.length];
		for (int i=0;i<cornerRadii.length;i++) {
			cornerRadii[i] = (int) mCornerRadii[i];
		}
		return cornerRadii;
	}

	public int getLeftTopRadius() {
		return mLTRadius;
	}

	public int getLeftBottomRadius() {
		return mLBRadius;
	}

	public int getRightTopRadius() {
		return mRTRadius;
	}

	public int getRightBottomRadius() {
		return mRBRadius;
	}

	public void setBaseMaskColor(int baseMaskColor) {
		mBaseMaskColor = baseMaskColor;
		// Both of the first two stops change so that the flat upper region uses the new colour.
		mColors[0] = mColors[1] = mBaseMaskColor;
		updateBackgroundDrawable();
	}

	public int getBaseMaskColor() {
		return mBaseMaskColor;
	}

	public void setDarkMaskColor(int darkMaskColor) {
		mDarkMaskColor = darkMaskColor;
		mColors[2] = mDarkMaskColor;
		updateBackgroundDrawable();
	}

	public int getDarkMaskColor() {
		return mDarkMaskColor;
	}

	public void setDarkHeight(int darkHeight) {
		if (darkHeight < 0) {//高度至少为0
			darkHeight = 0;
		}
		mDarkHeight = darkHeight;
		// The offset follows the current height, as onSizeChanged computes it.
		int h = getHeight();
		// Before layout, getHeight() is 0, so the offset becomes 0 until onSizeChanged sets it
		// from the real height.
		mColorOffsets[1] = h > mDarkHeight ? (float) (h - mDarkHeight) / h : 0f;
		updateBackgroundDrawable();
	}

	public int getDarkHeight() {
		return mDarkHeight;
	}
}
