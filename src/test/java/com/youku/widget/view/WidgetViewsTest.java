/*
 * Checks three layout rules on views inflated from the app's own resources, built directly with
 * the application context and no widget host: how the dot indicator measures itself, the pip
 * button's visibility in NormalViewHolder, and the size of the downloads list's "more" panel. In
 * the panel test the root view is given global data first and then two lists in turn, so that the
 * final layout follows a switch from one item to none.
 */
package com.youku.widget.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youku.widget.view.holder.NormalViewHolder;
import com.youku.widget.vivo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The view rules mended for the widget lists to show: the dots' own size, the pip button, the "more" panel. */
@RunWith(RobolectricTestRunner.class)
public class WidgetViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void dotIndicatorWrapsItsDotsButFillsAGivenSize() {
        WidgetDotIndicator dots = new WidgetDotIndicator(context);
        dots.setCount(3);
        // Size and interval come from resources, so the expected values follow any change to the
        // dimens.
        int size = context.getResources().getDimensionPixelSize(R.dimen.widgetIndicatorDotSize);
        int interval = context.getResources().getDimensionPixelSize(R.dimen.widgetIndicatorDotInterval);
        dots.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dots.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST));
        // Three dots measure size + 2 × interval, so the interval is the distance from one dot's
        // start to the next, not a gap added after each dot. For example, size 6 and interval 10
        // put the dots at 0, 10 and 20, and the last one ends at 26.
        assertEquals(size + interval * 2, dots.getMeasuredWidth());
        assertEquals(size, dots.getMeasuredHeight());

        dots.setLayoutParams(new ViewGroup.LayoutParams(120, 40));
        // An exact spec overrides the wrap-content sizing: the indicator takes the given 120x40
        // rather than its dots' size.
        dots.measure(MeasureSpec.makeMeasureSpec(120, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(40, MeasureSpec.EXACTLY));
        assertEquals(120, dots.getMeasuredWidth());
        assertEquals(40, dots.getMeasuredHeight());
    }

    @Test
    public void pipButtonShowsOnlyWhenEnabled() {
        // Passing a parent with attach false gives the item proper layout params without adding it
        // to that parent.
        View item = LayoutInflater.from(context).inflate(R.layout.widget_item_normal, new FrameLayout(context), false);
        NormalViewHolder holder = new NormalViewHolder(item);
        holder.enablePipView(true);
        assertEquals(View.VISIBLE, item.findViewById(R.id.img_pip).getVisibility());
        // The hot view is a separate view from img_pip, and enablePipView switches both together.
        assertEquals(View.VISIBLE, holder.getPipHotView().getVisibility());
        holder.enablePipView(false);
        assertEquals(View.GONE, item.findViewById(R.id.img_pip).getVisibility());
        assertEquals(View.GONE, holder.getPipHotView().getVisibility());
    }

    @Test
    public void morePanelIsFullSizeWhenTheListEmpties() {
        WidgetRootViewDownloads root = (WidgetRootViewDownloads) LayoutInflater.from(context)
                .inflate(R.layout.yk_widget_downloads_3x2, null);
        Bundle global = new Bundle();
        global.putInt("designate_mode", 0);
        global.putBoolean("login", true);
        // Global data goes in before initPresenter, the same order the provider uses, so the
        // presenter sees login true and mode 0.
        root.setRemoteViewGlobalData(global);
        // One item has a compact "more" tile after it; an empty list has the full-size panel only.
        for (String raw : new String[]{"{\"list\":[{\"showname\":\"a\"}]}", "{\"list\":[]}"}) {
            // Each pass measures and lays out fully, so the second pass reflects the change from
            // one item to an empty list.
            root.initPresenter(raw);
            root.measure(MeasureSpec.makeMeasureSpec(540, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(330, MeasureSpec.EXACTLY));
            root.layout(0, 0, 540, 330);
        }
        RecyclerView list = root.findViewById(R.id.widget_items_list);
        // With the list empty, its only child at index 0 is the "more" panel.
        ViewGroup more = (ViewGroup) list.getChildAt(0);
        // The panel's first child shows the no_privacy string.
        assertEquals(context.getString(R.string.widget_item_no_privacy), ((TextView) more.getChildAt(0)).getText());
        // The panel's height equals the list's, meaning it fills the whole list area rather than
        // the compact tile.
        assertEquals(list.getHeight(), more.getHeight());
    }
}
