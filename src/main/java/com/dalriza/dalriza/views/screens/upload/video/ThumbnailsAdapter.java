/*
 * Shows a list of Image thumbnails in a RecyclerView and draws a visible border on items marked as
 * preview. A tap toggles the mark through togglePreview, then reports the position to the hosting
 * Context, which must implement OnItemAdapterClickListener. The adapter keeps the list it was
 * given, not a copy, so marks and replacements made here change the caller's list, and getData
 * returns that same list.
 */
package com.dalriza.dalriza.views.screens.upload.video;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.api.interfaces.OnItemAdapterClickListener;
import com.dalriza.dalriza.models.Image;
import com.dalriza.dalriza.views.helpers.ImageLoadHelper;

import java.util.List;

public class ThumbnailsAdapter extends RecyclerView.Adapter<ThumbnailsAdapter.ViewHolder> {

    List<Image> mImagesData;
    Context mContext;
    OnItemAdapterClickListener mOnItemAdapterClickListener;
    /**
     * Current time in milliseconds, taken once when the adapter is built and passed to every
     * thumbnail load. All items of one adapter share it, and a new adapter gets a new value.
     */
    String lastUpdate;

    public ThumbnailsAdapter(Context context, List<Image> mImagesData) {
        this.mImagesData = mImagesData;
        this.mContext = context;
        // The cast throws ClassCastException if the context does not implement
        // OnItemAdapterClickListener.
        this.mOnItemAdapterClickListener = (OnItemAdapterClickListener) context;
        lastUpdate = getLastUpdate();
    }

    private String getLastUpdate() {
        long timeInMilliseconds = System.currentTimeMillis();
        return String.valueOf(timeInMilliseconds);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_thumbnail, parent, false);

        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        if (mImagesData.get(position).isPreview()) {
            // INVISIBLE keeps the border's space in the layout, so items do not shift when the
            // mark moves.
            holder.border.setVisibility(View.VISIBLE);
        } else {
            holder.border.setVisibility(View.INVISIBLE);
        }
        // A URL takes priority over a file; if both are null, no load is started for this item.
        if (mImagesData.get(position).getUrl() != null) {
            ImageLoadHelper.setThumbnailFromUrl(mContext, mImagesData.get(position).getUrl(), holder.image, lastUpdate);
        } else if (mImagesData.get(position).getFile() != null) {
            ImageLoadHelper.setThumbnailFromFile(mContext, mImagesData.get(position).getFile(), holder.image, lastUpdate);
        }

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured at bind time; togglePreview calls notifyDataSetChanged,
                // which rebinds every item and refreshes it.
                togglePreview(position);
                if (mOnItemAdapterClickListener != null) {
                    mOnItemAdapterClickListener.onItemClick(position);
                }
            }
        });

    }

    public List<Image> getData() {
        return mImagesData;
    }

    /**
     * True as soon as any item carries the preview mark.
     */
    public boolean isThumbnailSelected() {

        for (int i = 0; i < mImagesData.size(); i++) {
            if (mImagesData.get(i).isPreview()) return true;
        }

        return false;
    }

    /**
     * Clears every mark, then marks the tapped item only if it was not marked before. With item 1
     * marked, tapping 1 leaves nothing marked, and tapping 2 moves the mark to 2.
     */
    public void togglePreview(int position) {
        boolean isItemSelected = false;
        if (mImagesData.get(position).isPreview())
            isItemSelected = true;
        for (int i = 0; i < mImagesData.size(); i++) {
            mImagesData.get(i).setPreview(false);
        }

        if (!isItemSelected)
            mImagesData.get(position).setPreview(true);

        notifyDataSetChanged();
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mImagesData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        FrameLayout border;

        ViewHolder(View v) {
            super(v);
            border = v.findViewById(R.id.flSelectBorder);
            image = v.findViewById(R.id.ivThumbnail);
        }
    }

    /**
     * Replaces the first marked entry with the given image; if nothing is marked, the list stays
     * the same but is still redrawn. The new image's own preview flag decides whether the border
     * stays.
     */
    public void changeSelectedItem(Image image) {

        for (int i = 0; i < mImagesData.size(); i++) {
            if (mImagesData.get(i).isPreview()) { //insert new selected image in array
                Log.d("test", "changeSelectedItem");
                mImagesData.set(i, image);
                break;
            }
        }

        notifyDataSetChanged();
    }

}
