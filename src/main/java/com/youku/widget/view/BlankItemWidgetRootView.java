/*
 * Placeholder root view for a RemoteViews widget. After inflation it fills its WidgetRecyclerView
 * with six numbered rows in shades of gray. Of the widget callbacks, only updateWidgetId does
 * anything, storing the id.
 */
package com.youku.widget.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.evmerel.widget.common.IVivoWidgetBase;
import com.youku.widget.vivo.R;

@RemoteViews.RemoteView
@android.support.annotation.Keep
public class BlankItemWidgetRootView extends RelativeLayout
        implements IVivoWidgetBase {
    private final String TAG = getClass().getSimpleName();
    protected int mWidgetId;
    private WidgetRecyclerView mRecyclerView;

    public BlankItemWidgetRootView(Context context) {
        this(context, null);
    }

    public BlankItemWidgetRootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlankItemWidgetRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BlankItemWidgetRootView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);

        Log.i(TAG, "AbsWidgetRootView: context=" + context);
    }

    @Override
    protected void onFinishInflate() {
        Log.i(TAG, "onFinishInflate: context=" + getContext());
        super.onFinishInflate();

        // The layout must contain a WidgetRecyclerView with id widget_items_list; a missing view
        // or a view of another type fails here with a null pointer or class cast error.
        mRecyclerView = (WidgetRecyclerView) findViewById(R.id.widget_items_list);
        mRecyclerView.setAdapter(new ItemAdapter(6));
    }

    @Override
    public String getWidgetDeepShortcutsData() {
        return null;
    }

    /**
     * State and color changes are ignored.
     */
    @Override
    public void onWidgetStateChange(int status, Bundle extra) {

    }

    @Override
    public void onWidgetColorChange(String color, Bundle extra) {

    }

    @Override
    public void updateWidgetId(int widgetId) {
        mWidgetId = widgetId;
    }

    /**
     * Fixed-size adapter with one view type; each row is a TextView that fills the parent, with
     * its text set when it is bound.
     */
    private class ItemAdapter extends RecyclerView.Adapter {
        private final int itemCount;

        public ItemAdapter(int itemCount) {
            this.itemCount = itemCount;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.MATCH_PARENT));
            // Text is 32 dp in opaque magenta (0xFFFF00FF as ARGB); binding sets the same color
            // again.
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
            view.setGravity(4);
            view.setTextColor(0xFFFF00FF);

            return new RecyclerView.ViewHolder(view) {

            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The shade grows with position, and the OR forces full opacity: position 0 gives
            // 0xFF000000 (black), 2 gives 0xFF444444 and 5 gives 0xFFAAAAAA.
            holder.itemView.setBackgroundColor((position * 0x222222) | 0xFF000000);
            ((TextView) holder.itemView).setTextColor(0xFFFF00FF);
            ((TextView) holder.itemView).setText(String.valueOf(position));
            Log.i(TAG, "onBindViewHolder: pos=" + position);
        }

        @Override
        public int getItemCount() {
            // Six here, as passed in onFinishInflate.
            return itemCount;
        }
    }
}
