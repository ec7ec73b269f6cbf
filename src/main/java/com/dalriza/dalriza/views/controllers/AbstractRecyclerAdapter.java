/*
 * Base RecyclerView adapter that keeps items in mData. It can cap the shown count with initSize
 * and, when ads are on, inserts one ad slot per ten items. Subclasses supply a layout, a holder
 * factory and a typed bind. onCreateViewHolder inflates the layout, and onBindViewHolder maps each
 * adapter position back to a data index. setData, addData and clearData change mData and then
 * notify the view.
 */
package com.dalriza.dalriza.views.controllers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dalriza.dalriza.views.helpers.InflateHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Typed as Object so Ads placeholders can sit among T items; binding casts elements back to T.
     */
    public List<Object> mData = new ArrayList<>();
    /**
     * -1 means no cap. AbstractBlockController sets this from its init size.
     */
    private int initSize = -1;
    private Context context;
    private RecyclerViewAdapter recyclerViewAdapter;
    private boolean isMy;
    private boolean hasAds;

    private static class Ads {};

    public abstract VH createHolder(View itemView);

    public abstract int getLayoutId();

    public abstract void onBindViewHolder(T itemData, VH holder, int position);

    public AbstractRecyclerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = InflateHelper.inflate(context, getLayoutId(), parent);
        return createHolder(v);
    }

    public int getCount() {
        return mData.size();
    }

    @Override
    public int getItemCount() {

        int result = 0;

        int numPages = 0;

        if (this.hasAds) {
            // One ad slot per started block of ten items: 1 to 10 items give 1, 11 items give 2,
            // and 25 give 3.
            numPages = (mData.size() + 9) / 10;
        }

        // For example, with initSize 10, 15 items show 10 rows, while 7 items show 7 rows plus any
        // ad slots.
        if (initSize == -1)
            result = mData.size() + numPages;
        else
            result = (mData.size() > initSize) ? initSize : mData.size() + numPages ;

        return result;
    }

    @Override
    public int getItemViewType(int position) {
        // View type reserved for ad slots
        int result = RecyclerViewAdapter.CHILD_TYPE_ADS;

        if (this.hasAds && mData.size() > 0) {
            // Every eleventh position (10, 21, 32 and so on) is an ad. With fewer than ten items,
            // any position past the data is an ad; otherwise the last position is. For 15 items,
            // positions 10 and 16 are ads.
            if ((position != 0 && (position + 1) % 11 == 0) || (mData.size() < 10 && mData.size() < position+1)) {
                return result;
            } else {
                int numPages = (mData.size() + 9) / 10;
                if (mData.size() + numPages == position + 1) {
                    return result;
                }
            }
        }

        // Positions that are not ads use the default view type from RecyclerView.Adapter.
        result = super.getItemViewType(position);
        return result;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (!this.hasAds) {
            onBindViewHolder((T)mData.get(position), holder, position);
        } else {
            // Subtracts the ad slots before this position. For example, position 12 maps to index
            // 11 because position 10 held an ad.
            int indexNoAds = position - (position / 11);

            // Ad slots (view type CHILD_TYPE_ADS) and placeholder Ads entries in mData are left unbound.
            if (getItemViewType(position) != RecyclerViewAdapter.CHILD_TYPE_ADS && !Ads.class.isAssignableFrom(mData.get(indexNoAds).getClass())) {
                onBindViewHolder((T)mData.get(indexNoAds), holder, indexNoAds);
            }
        }
    }

    /**
     * Replaces the contents. The list's elements are copied into mData; the list object itself is
     * not kept.
     */
    public void setData(List<T> list) {
        mData.clear();
        mData.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<T> list) {
        mData.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    public RecyclerViewAdapter getRecyclerViewAdapter() {
        return recyclerViewAdapter;
    }

    public void setRecyclerViewAdapter(RecyclerViewAdapter recyclerViewAdapter) {
        this.recyclerViewAdapter = recyclerViewAdapter;
    }

    public void setInitSize(int initSize) {
        this.initSize = initSize;
    }

    public void isMy(boolean isMy) {
        this.isMy = isMy;
    }

    public boolean isMy() {
        return this.isMy;
    }

    public boolean hasAds() {
        return  this.hasAds;
    }

    public void setAds(boolean hasAds) {
        this.hasAds = hasAds;
    }
}
