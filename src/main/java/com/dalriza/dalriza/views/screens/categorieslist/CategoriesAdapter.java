/*
 * Shows categories in a RecyclerView, with one item_categories cell per category. Each bind writes
 * the title, hands the logo URL to ImageLoadHelper with the stored context, and sets a click
 * listener. That listener passes the bound position to the OnItemAdapterClickListener given to the
 * constructor. The Holder looks up its two views once, through ButterKnife, when it is created.
 */
package com.dalriza.dalriza.views.screens.categorieslist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.api.interfaces.OnItemAdapterClickListener;
import com.dalriza.dalriza.models.Categories;
import com.dalriza.dalriza.views.controllers.AbstractRecyclerAdapter;
import com.dalriza.dalriza.views.helpers.ImageLoadHelper;

/**
 * Grid cells of the categories list: round logo and title; a tap reports the cell's position.
 */
public class CategoriesAdapter extends AbstractRecyclerAdapter<Categories, CategoriesAdapter.Holder> {

    /**
     * Kept for ImageLoadHelper, which needs a context for every logo it loads.
     */
    Context mContext;
    /**
     * Receives a cell's position on each tap; the caller maps that position back to its own list.
     */
    OnItemAdapterClickListener mListener;

    public CategoriesAdapter(Context context, OnItemAdapterClickListener listener) {
        super(context);
        mContext = context;
        mListener = listener;
    }

    @Override
    public Holder createHolder(View itemView) {
        return new Holder(itemView);
    }

    @Override
    public int getLayoutId() {
        // The cell layout must contain ivCategory and tvTitle, because Holder binds them as
        // required views.
        return R.layout.item_categories;
    }

    @Override
    public void onBindViewHolder(Categories item, Holder holder, final int position) {
        holder.title.setText(item.getTitle());
        ImageLoadHelper.setCategiryImage(mContext, item.getLogo(), holder.logo);
        // A new listener is set on every bind. A recycled cell therefore reports the position of
        // its latest bind, not the position it had earlier.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onItemClick(position);
            }
        });
    }

    /**
     * Binds its views in the constructor, so logo and title are set before the first
     * onBindViewHolder.
     */
    static class Holder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivCategory)
        ImageView logo;
        @BindView(R.id.tvTitle)
        TextView title;

        public Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
