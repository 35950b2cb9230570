/*
 * Binds one data row of the widget list. It looks up its child views once, exposes them for the
 * adapter to fill, and toggles the two pip views together. On a click it hands the stored item
 * JSON back to the adapter, choosing the pip handler or the normal handler by which view was
 * clicked. The adapter and item data must both be set before clicks can do anything.
 */
package com.youku.widget.view.holder;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.youku.widget.AppInfo;
import com.youku.widget.utils.ViewUtils;
import com.youku.widget.view.WidgetRecyclerAdapter;
import com.youku.widget.vivo.R;

public class NormalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView image;
    private TextView markText;
    private ImageView pipImage;
    private View pipHotView;
    private TextView statusText;
    private TextView titleText;

    private WidgetRecyclerAdapter adapter;

    /**
     * Row JSON given back to the adapter on click; while it is null, clicks are logged and
     * ignored.
     */
    private JSONObject itemData;

    /**
     * Child views are resolved once here so binding and click handling don't repeat findViewById.
     */
    public NormalViewHolder(View view) {
        super(view);
        image = (ImageView) view.findViewById(R.id.img);
        markText = (TextView) view.findViewById(R.id.img_mark);
        pipImage = (ImageView) view.findViewById(R.id.img_pip);
        pipHotView = view.findViewById(R.id.img_pip_hot);
        statusText = (TextView) view.findViewById(R.id.img_status);
        titleText = (TextView) view.findViewById(R.id.title);
    }

    /**
     * onClick forwards to this adapter, so it must be set before a click arrives for a row with
     * item data.
     */
    public void setAdapter(WidgetRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    public void setItemData(JSONObject itemData) {
        this.itemData = itemData;
    }

    public ImageView getImage() {
        return image;
    }

    public TextView getMarkText() {
        return markText;
    }

    public View getPipHotView() {
        return pipHotView;
    }

    public TextView getStatusText() {
        return statusText;
    }

    public TextView getTitleText() {
        return titleText;
    }

    /**
     * Both pip views are shown when enabled and hidden otherwise.
     */
    public void enablePipView(boolean enable) {
        Log.i("NormalViewHolder", "enablePipView: enable=" + enable);
        if (enable) {
            ViewUtils.show(pipImage);
            ViewUtils.show(pipHotView);
        } else {
            ViewUtils.hide(pipImage);
            ViewUtils.hide(pipHotView);
        }
    }

    @Override
    public void onClick(View view) {
        // Checks run in order: the global throttle first, then missing data, then dispatch, so a
        // throttled click never reaches the adapter.
        try {
            if (AppInfo.isThrottled(true)) {
                Log.w("NormalViewHolder", "onClick: interceptClick");
                return;
            }
            if (itemData == null) {
                Log.w("NormalViewHolder", "onClick: no item data");
                return;
            }
            // Only pipHotView goes to the pip handler, compared by identity; clicks on pipImage or
            // any other view go to handleNormalClicked.
            if (view == pipHotView) {
                Log.i("NormalViewHolder", "onClick: pip view");
                adapter.handleNormalPipClicked(view, itemData);
            } else {
                Log.i("NormalViewHolder", "onClick: normal view");
                adapter.handleNormalClicked(view, itemData);
            }
        } catch (Throwable ex) {
            Log.e("NormalViewHolder", "onClick: " + ex.getMessage(), ex);
        }
    }
}
