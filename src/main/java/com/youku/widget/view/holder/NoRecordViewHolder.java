/*
 * Wraps a list row view for a RecyclerView, adding no fields or behavior.
 */
package com.youku.widget.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class NoRecordViewHolder extends RecyclerView.ViewHolder {
    public NoRecordViewHolder(View view) {
        super(view);
    }
}
