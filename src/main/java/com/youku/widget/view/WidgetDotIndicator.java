/*
 * Draws a horizontal row of dots that marks the current position, and can be inflated inside
 * RemoteViews. Dot diameter, spacing and the two colours are read once from XML attributes at
 * construction; defaults for size and spacing are read from resources and cached in static fields.
 * onMeasure sizes the view from the count and dot size when it is wrap_content, and onDraw centres
 * the row and colours each dot. A fractional current position blends the colours of the two
 * neighbouring dots. setCount and setCurrent only store values and call neither invalidate() nor
 * requestLayout(), so the caller must trigger a redraw.
 */
package com.youku.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import com.youku.widget.vivo.R;

@Keep
@RemoteViews.RemoteView
public class WidgetDotIndicator extends View {
	public static final int DEFAULT_DOT_COLOR = 0x33000000;//默认的小点颜色: 半透明黑色
	public static final int DEFAULT_CURRENT_DOT_COLOR = 0x8C000000;//默认的当前小点颜色: 半透明黑色

	private static final String TAG = "WidgetDotIndicator";
	/**
	 * Static cache shared by all instances, where -1 means not read yet; the first Context that
	 * asks sets the value for the whole process.
	 */
	private static int sDefaultDotSize = -1;
	private static int sDefaultDotInterval = -1;
	private Paint mPaint = null;
	private int mDotSize;//小圆点的尺寸 (直径)
	private int mDotInterval;//小圆点之间的间距
	private int mDotColor = DEFAULT_DOT_COLOR;

	private int mCurrentDotColor = DEFAULT_CURRENT_DOT_COLOR;

	private int mCount = 1;//总的点数 ≥ 1: 限定
	private float mCurrent = 0;//显示当前位置 0 ~ (count - 1): 限定

	public WidgetDotIndicator(Context context) {
		this(context, null);
	}

	public WidgetDotIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WidgetDotIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs, defStyleAttr, 0);
	}

	public WidgetDotIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Clamps the diameter to at least 1px and the spacing to at least the diameter, so dots never
	 * overlap. If any exception is thrown, it is logged and the remaining fields keep their
	 * initial values: size and spacing stay 0 if the failure comes first, and the colours keep
	 * their defaults.
	 */
	private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		try {
			TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.WidgetDotIndicator);

			mDotSize = arr.getDimensionPixelSize(R.styleable.WidgetDotIndicator_dotSize, getDefaultDotSize(context));
			if (mDotSize < 1) {//小圆点的尺寸 (直径) 最小为 1px
				mDotSize = 1;
			}
			mDotInterval = arr.getDimensionPixelSize(R.styleable.WidgetDotIndicator_dotInterval, getDefaultDotInterval(context));
			if (mDotInterval < mDotSize) {//小圆点之间的间距 至少等于 小圆点尺寸
				mDotInterval = mDotSize;
			}
			mDotColor = arr.getColor(R.styleable.WidgetDotIndicator_dotColor, DEFAULT_DOT_COLOR);
			mCurrentDotColor = arr.getColor(R.styleable.WidgetDotIndicator_dotCurrentColor, DEFAULT_CURRENT_DOT_COLOR);
			arr.recycle();
		} catch (Exception e) {
			Log.e(TAG, "init: " + e.getMessage(), e);
		}
	}

	private static int getDefaultDotSize(Context context) {
		if (sDefaultDotSize < 0) {
			sDefaultDotSize = context.getResources().getDimensionPixelSize(R.dimen.widgetIndicatorDotSize);
		}
		return sDefaultDotSize;
	}

	private static int getDefaultDotInterval(Context context) {
		if (sDefaultDotInterval < 0) {
			sDefaultDotInterval = context.getResources().getDimensionPixelSize(R.dimen.widgetIndicatorDotInterval);
		}
		return sDefaultDotInterval;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The spec's size is used as is; only a wrap_content dimension is replaced by the content
		// size, and the measure mode is not checked.
		int width = MeasureSpec.getSize(widthMeasureSpec);//宽度
		int height = MeasureSpec.getSize(heightMeasureSpec);//高度

		if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {//宽度: 自适应
			width = getMinWidth();
		}
		if (width < 0) {//小心宽度为负值 (限制范围 ≥ 0)
			width = 0;
		}
		if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {//高度: 自适应
			height = getMinHeight();
		}
		if (height < 0) {//小心高度为负值 (限制范围 ≥ 0)
			height = 0;
		}

		setMeasuredDimension(width, height);
	}

	private int getMinWidth() {
		// Width runs from the left edge of the first dot to the right edge of the last, since
		// mDotInterval is the distance between centres: 3 dots of 8px spaced 12px give 8 + 12*2 =
		// 32px.
		return mDotSize + mDotInterval * (mCount - 1);
	}

	private int getMinHeight() {
		return mDotSize;
	}

	private float getDotRadius() {
		return mDotSize / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawDots(canvas, getMeasuredWidth() / 2f, getMeasuredHeight() / 2f);
	}

	private void drawDots(Canvas canvas, float centerX, float centerY) {
		Paint paint = getNormalPaint();//画笔

		// A fractional position is split between its floor and its ceiling. For example, 1.25
		// gives dots 1 and 2: dot 1 uses getMiddleColor(0.25), which is mostly the current colour,
		// and dot 2 uses getMiddleColor(0.75), which is mostly the normal colour. A whole number
		// makes both indices equal, so one dot gets the full current colour.
		final int minOption = (int) Math.floor(mCurrent);
		final int maxOption = (int) Math.ceil(mCurrent);
		int minOptionColor, maxOptionColor;
		if (minOption == maxOption) {
			minOptionColor = mCurrentDotColor;
			maxOptionColor = mCurrentDotColor;
		} else {
			minOptionColor = getMiddleColor(mCurrent - minOption);
			maxOptionColor = getMiddleColor(maxOption - mCurrent);
		}

		//所有小点以中心点居中排列
		float left = centerX - mDotInterval * (mCount - 1f) / 2;//第1个小点圆心x坐标

		for (int i = 0; i < mCount; i++) {//绘制所有的

			if (i < minOption) {//第 i 个原点在当前选项之前
				paint.setColor(mDotColor);
			} else if (i == minOption) {
				paint.setColor(minOptionColor);
			} else if (i == maxOption) {
				paint.setColor(maxOptionColor);
			} else {//i > maxOption
				paint.setColor(mDotColor);
			}

			canvas.drawCircle(left + mDotInterval * i, centerY, getDotRadius(), paint);
		}
	}

	/**
	 * 获取中间颜色
	 * @param segment 在 mDotColor mCurrentDotColor 之间渐变: 0为 mCurrentDotColor, 1为 mDotColor
	 */
	private int getMiddleColor(float segment) {
		// Blends each 8-bit channel on its own, then packs the four channels back into one ARGB
		// int.
		int A = getMiddleColorPart(segment, (mDotColor >> 24) & 0xFF, (mCurrentDotColor >> 24) & 0xFF);
		int R = getMiddleColorPart(segment, (mDotColor >> 16) & 0xFF, (mCurrentDotColor >> 16) & 0xFF);
		int G = getMiddleColorPart(segment, (mDotColor >> 8) & 0xFF, (mCurrentDotColor >> 8) & 0xFF);
		int B = getMiddleColorPart(segment, mDotColor & 0xFF, mCurrentDotColor & 0xFF);
		return (A << 24) | (R << 16) | (G << 8) | B;
	}

	private int getMiddleColorPart(float segment, int min, int max) {
		// Linear blend truncated toward zero. With segment 0.25, min 0x33 (51) and max 0x8C (140):
		// 0.25*51 + 0.75*140 = 117.75, which becomes 117.
		return ((int) (segment * min + (1 - segment) * max)) & 0xFF;
	}

	private Paint getNormalPaint() {
		// Created on first draw and reused afterwards; drawDots changes only its colour.
		if (mPaint == null) {
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setAntiAlias(true);//抗锯齿
			mPaint.setDither(true);//防抖动
			mPaint.setStyle(Paint.Style.FILL);//实心填充
		}
		return mPaint;
	}

	/**
	 * 设置总的点数，返回之前的点数
	 */
	public int setCount(int count) {
		// Only the count is clamped here, and mCurrent is left as it is.
		if (count < 1) {//限定
			count = 1;
		}

		final int preValue = mCount;
		if (count == preValue) {//相等，无需设置
			return preValue;
		}
		mCount = count;
		return preValue;
	}

	public int getCount() {
		return mCount;
	}

	/**
	 * 设置显示当前位置，支持中间状态 (两个原点之间的切换) ，以便支持动画；返回之前的位置
	 */
	public float setCurrent(float current) {
		// Values below 0 become 0, and values of mCount or more become mCount - 1: with count 3,
		// 5.0 becomes 2.0.
		if (current < 0f) {//限定
			current = 0f;
		} else if (current >= mCount) {
			current = mCount - 1;
		}

		float preValue = mCurrent;
		// The previous value is returned in both branches; the comparison only skips a write that
		// would change nothing.
		if (current == preValue) {//相等，无需设置
			return preValue;
		}
		mCurrent = current;
		return preValue;
	}

	public float getCurrent() {
		return mCurrent;
	}

	/**
	 * 直接取整的当前点位置
	 * @see #getCurrent()
	 */
	public int getCurrentInt() {
		// Truncates, so 1.9 gives 1; getCurrent keeps the fraction used for blending.
		return (int) mCurrent;
	}
}
