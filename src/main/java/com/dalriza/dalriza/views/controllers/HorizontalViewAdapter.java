/*
 * Adapter for a single spacer row. It always reports one item, inflates horizontal_view itself,
 * and sets that row's background color and height. It overrides the base adapter's create and bind
 * methods directly, so the abstract hooks and mData play no part.
 */
package com.dalriza.dalriza.views.controllers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.utils.DimensHelper;

/**
 * Create adapter for horizontal view
 */

public class HorizontalViewAdapter extends AbstractRecyclerAdapter<Object, HorizontalViewAdapter.HorizontalViewHolder> {

    /**
     * Zero keeps the layout's own background.
     */
    int backgroundColor = 0;
    /**
     * Zero means 10dp. That value is computed on the first bind and then kept in this field.
     */
    int height = 0;

    class HorizontalViewHolder extends RecyclerView.ViewHolder {
        HorizontalViewHolder(View itemView) {
            super(itemView);
        }
    }

    public HorizontalViewAdapter(Context context, int backgroundColor, int height) {
        super(context);

        this.backgroundColor = backgroundColor;
        this.height = height;
    }
    @Override
    public HorizontalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HorizontalViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_view, parent, false));
    }

    @Override
    public void onBindViewHolder(HorizontalViewHolder holder, int position) {
        if (backgroundColor != 0) {
            holder.itemView.setBackgroundColor(backgroundColor);
        }
        if (height == 0) {
            // The dp-to-pixel conversion needs a Context, taken here from the item view.
            height = DimensHelper.dpToPx(holder.itemView.getContext(), 10);
        }
        // Inflating with a parent gives the row layout params, so they are present here to adjust.
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        params.height = height;
        holder.itemView.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public HorizontalViewHolder createHolder(View itemView) {
        return null;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onBindViewHolder(Object itemData, HorizontalViewHolder holder, int position) {

    }
}
