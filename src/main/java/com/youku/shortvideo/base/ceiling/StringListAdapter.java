/*
 * Shows a list of strings, one text row per item: onCreateViewHolder inflates the row layout and
 * onBindViewHolder puts the item at that position into its text view.
 */
package com.youku.shortvideo.base.ceiling;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.shortvideo.base.ResourceIds;

import java.util.List;

class StringListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> items;

    public StringListAdapter(Context context, List<String> items) {
        this.items = items;
    }

    class TextViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public TextViewHolder(View itemView) {
            super(itemView);
            this.titleText = (TextView) itemView.findViewById(ResourceIds.id.text);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return this.items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // The cast holds because every holder this adapter gets was made by createItemViewHolder.
        this.bindItemView((TextViewHolder) holder, pos);
    }

    public TextViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(ResourceIds.layout.test_item_adapter, null);
        return new TextViewHolder(v);
    }

    public void bindItemView(TextViewHolder holder, int pos) {
        holder.titleText.setText(items.get(pos));
    }
}
