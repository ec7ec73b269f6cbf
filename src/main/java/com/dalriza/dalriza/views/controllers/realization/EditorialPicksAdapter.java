/*
 * Shows FavContentData items as editorial-pick rows. AbstractRecyclerAdapter gets the row layout
 * from getLayoutId and wraps each inflated view with createHolder. onBindViewHolder fills in the
 * title and display name. It then picks the video or album fields by which id is set, and loads
 * the preview image. It also builds a share popup for the menu icon and wires taps to open the
 * item in MainActivity. When a row is recycled, its pending image load is dropped.
 */
package com.dalriza.dalriza.views.controllers.realization;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dalriza.dalriza.R;
import com.dalriza.dalriza.models.FavContentData;
import com.dalriza.dalriza.views.controllers.AbstractRecyclerAdapter;
import com.dalriza.dalriza.views.helpers.DateAndTimeParseHelper;
import com.dalriza.dalriza.views.helpers.ImageLoadHelper;
import com.dalriza.dalriza.views.helpers.PopupMenuHelper;
import com.dalriza.dalriza.views.screens.main.MainActivity;

public class EditorialPicksAdapter extends AbstractRecyclerAdapter<FavContentData, EditorialPicksAdapter.Holder> {

    /**
     * Used as a plain Context and also cast to AppCompatActivity on every bind, so the adapter
     * must be created with an AppCompatActivity.
     */
    Context mContext;
    /**
     * Overwritten on each bind, so it only ever holds the popup of the row bound last.
     */
    PopupMenu popupMenu;

    public EditorialPicksAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public EditorialPicksAdapter.Holder createHolder(View v) {
        return new EditorialPicksAdapter.Holder(v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_editorial_picks;
    }

    @Override
    public void onBindViewHolder(FavContentData item, EditorialPicksAdapter.Holder holder, int position) {
        holder.name.setText(item.getTitle());
        holder.displayName.setText(item.getDisplayName());
        // A video without a duration shows no duration.
        if (item.getVideoId() != null) {
            holder.count.setText(String.valueOf(item.getViewed()));
            // The duration is a numeric string of seconds. For example, "125" is passed to
            // secToTime as 125. Text that isn't numeric makes parseInt throw
            // NumberFormatException.
            holder.duration.setText(item.getDuration() != null ? DateAndTimeParseHelper.secToTime(Integer.parseInt(item.getDuration())) : "");
            ImageLoadHelper.setMediumVideoFromUrl(mContext, item.getScreens().getPreview(), holder.videoScreen);
        } else if (item.getAlbumId() != null) {
            holder.count.setText(String.valueOf(item.getViewed()));
            holder.duration.setText(item.getPhotosAmount());
            ImageLoadHelper.setMediumVideoFromUrl(mContext, item.getScreens().getMiddle(), holder.videoScreen);
        }

        popupMenu = PopupMenuHelper.showPopup((AppCompatActivity) mContext, holder.menu);
        PopupMenuHelper.setShare((AppCompatActivity) mContext, item.getViewPageUrl(), popupMenu, item.getTitle());

        // Listeners are attached again on every bind, so a recycled holder opens the item it now
        // shows rather than the one it showed before.
        onClick(item, holder);
    }

    @Override
    public void onViewRecycled(EditorialPicksAdapter.Holder holder) {
        // Clearing the Glide request stops an earlier load from finishing into an image view that
        // now belongs to another item.
        Glide.clear(holder.videoScreen);
        super.onViewRecycled(holder);
    }

    private void onClick(FavContentData item, Holder holder) {
        holder.name.setOnClickListener((v) ->{
            MainActivity.open(mContext, item);
        });
        holder.displayName.setOnClickListener((v) ->{
            MainActivity.open(mContext, item);
        });
        holder.videoScreen.setOnClickListener((v) ->{
            MainActivity.open(mContext, item);
        });
    }

    /**
     * ButterKnife.bind fills these fields through the matching view-binding class, by layout id.
     */
    static class Holder extends RecyclerView.ViewHolder{
        @BindView(R.id.tvName)TextView name;
        @BindView(R.id.tvDisplayName)TextView displayName;
        @BindView(R.id.tvCount)TextView count;
        @BindView(R.id.tvDuration)TextView duration;
        @BindView(R.id.ivVideoScreen)ImageView videoScreen;
        @BindView(R.id.ivMenu)ImageView menu;

        public Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
