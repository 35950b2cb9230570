package com.youku.widget.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.youku.widget.view.holder.NormalViewHolder;
import com.youku.widget.vivo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The two view rules mended for the widget lists to show: the dots' own size and the pip button. */
@RunWith(RobolectricTestRunner.class)
public class WidgetViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void dotIndicatorWrapsItsDotsButFillsAGivenSize() {
        WidgetDotIndicator dots = new WidgetDotIndicator(context);
        dots.setCount(3);
        int size = context.getResources().getDimensionPixelSize(R.dimen.widgetIndicatorDotSize);
        int interval = context.getResources().getDimensionPixelSize(R.dimen.widgetIndicatorDotInterval);
        dots.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dots.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST));
        assertEquals(size + interval * 2, dots.getMeasuredWidth());
        assertEquals(size, dots.getMeasuredHeight());

        dots.setLayoutParams(new ViewGroup.LayoutParams(120, 40));
        dots.measure(MeasureSpec.makeMeasureSpec(120, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(40, MeasureSpec.EXACTLY));
        assertEquals(120, dots.getMeasuredWidth());
        assertEquals(40, dots.getMeasuredHeight());
    }

    @Test
    public void pipButtonShowsOnlyWhenEnabled() {
        View item = LayoutInflater.from(context).inflate(R.layout.widget_item_normal, new FrameLayout(context), false);
        NormalViewHolder holder = new NormalViewHolder(item);
        holder.enablePipView(true);
        assertEquals(View.VISIBLE, item.findViewById(R.id.img_pip).getVisibility());
        assertEquals(View.VISIBLE, holder.getPipHotView().getVisibility());
        holder.enablePipView(false);
        assertEquals(View.GONE, item.findViewById(R.id.img_pip).getVisibility());
        assertEquals(View.GONE, holder.getPipHotView().getVisibility());
    }
}
