package com.dalriza.dalriza.views.controllers.media;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.views.controllers.AbstractRecyclerAdapter;

/**
 * Single-row adapter showing the description of the gallery image on screen: WatchGalleryDetailFragment
 * puts the text of each DescriptionEvent in as the only data item and redraws row 0.
 */
public class DetailGalleryDescriptionAdapter extends AbstractRecyclerAdapter<String, DetailGalleryDescriptionAdapter.Holder> {

    public DetailGalleryDescriptionAdapter(Context context) {
        super(context);
    }

    @Override
    public Holder createHolder(View itemView) {
        return new Holder(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_gallery_description;
    }

    @Override
    public int getItemCount() {
        // Always one row, empty until the first description arrives, so row 0 can be redrawn.
        return 1;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // No description yet binds null, which clears the text a reused holder showed.
        onBindViewHolder(mData.isEmpty() ? null : (String) mData.get(0), holder, position);
    }

    @Override
    public void onBindViewHolder(String description, Holder holder, int position) {
        holder.description.setText(description);
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView description;

        Holder(View itemView) {
            super(itemView);
            // The view is looked up once per holder; binding only sets the text.
            description = itemView.findViewById(R.id.tvImageDescription);
        }
    }
}
