/*
 * Shows Gallery items as rows with a title, formatted date, view count, photo count and
 * middle-screen image. For galleries where isMy is true, the status code decides the badge, the
 * popup actions and what a tap does. Other galleries get a share-only popup and always open on
 * tap. Deleting from the popup removes the item from mData and then refreshes the list. The
 * refresh goes through the recycler-view adapter when there is one, and through this adapter
 * otherwise.
 */
package com.dalriza.dalriza.views.controllers.realization;

import android.content.Context;
import android.support.v4.content.ContextCompat;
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
import com.dalriza.dalriza.api.interfaces.IMediaDelete;
import com.dalriza.dalriza.models.DetailMedia;
import com.dalriza.dalriza.models.Gallery;
import com.dalriza.dalriza.views.controllers.AbstractRecyclerAdapter;
import com.dalriza.dalriza.views.helpers.DateAndTimeParseHelper;
import com.dalriza.dalriza.views.helpers.ImageLoadHelper;
import com.dalriza.dalriza.views.helpers.PopupMenuHelper;
import com.dalriza.dalriza.views.screens.base.BaseActivity;
import com.dalriza.dalriza.views.screens.main.MainActivity;

public class FullGalleriesAdapter extends AbstractRecyclerAdapter<Gallery, FullGalleriesAdapter.Holder> {

    /**
     * Cast to AppCompatActivity and BaseActivity in different paths, so it must be an activity of
     * both kinds.
     */
    Context mContext;
    /**
     * Replaced on each bind, so it holds only the popup of the row bound last.
     */
    PopupMenu popupMenu;

    public FullGalleriesAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public FullGalleriesAdapter.Holder createHolder(View v) {
        return new Holder(v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_full_galleries;
    }

    @Override
    public void onBindViewHolder(Gallery item, Holder holder, int position) {
        holder.name.setText(item.getTitle());
        holder.date.setText(DateAndTimeParseHelper.setFullVideoDate(item.getPost_date()));
        holder.count.setText(String.valueOf(item.getAlbum_viewed()));
        holder.photoCount.setText(String.valueOf(item.getPhotos_amount()));
        // A new popup is built on each bind before the status branch adds actions to it.
        popupMenu = PopupMenuHelper.showPopup( (AppCompatActivity) mContext, holder.menu);
        // Listeners are cleared before the status branch. On a recycled row, statuses 2 and 4 are
        // then left with no tap handler on the name or image.
        holder.name.setOnClickListener(null);
        holder.galleryScreen.setOnClickListener(null);
        // Only statuses 3 and 0 get share, edit and delete actions, and only when screens are
        // present. Status 2 and status 4 rows open nothing, and status 1 rows answer with the wait
        // message.
        if (isMy()) {
            // Status codes: 3 active, 0 disabled, 2 error, 1 processing, 4 deleting
            if (item.isStatusActive() == 3) {
                // The badge is hidden because a recycled row may still show one from an earlier
                // status.
                holder.tvStatus.setVisibility(View.GONE);
                if (item.getScreens() != null){
                    PopupMenuHelper.setShareEditDelete( (AppCompatActivity) mContext, item.getViewPageUrl(),
                            item.getAlbum_id(), DetailMedia.GALLERY_TYPE, popupMenu, new IMediaDelete() {
                                @Override
                                public void mediaDelete() {
                                    // Removed by item, as rows may have shifted since this one
                                    // was bound.
                                    mData.remove(item);
                                    // If a recycler-view adapter is set, its data() is called.
                                    // Otherwise this adapter notifies its own observers.
                                    if (getRecyclerViewAdapter() != null) {
                                        getRecyclerViewAdapter().data();
                                    } else {
                                        notifyDataSetChanged();
                                    }
                                }
                            }, item.getTitle());
                }
                // Only active rows are flagged as the user's own before being passed to
                // MainActivity.open. Disabled rows open without this flag.
                item.setMy(true);
                onClick(item, holder);
            } else if (item.isStatusActive() == 0) {
                // Disabled rows show a grey badge but still open on tap.
                setDisable(holder, R.color.mc_grey42, mContext.getString(R.string.disabled));
                if (item.getScreens() != null){
                    PopupMenuHelper.setShareEditDelete( (AppCompatActivity) mContext, item.getViewPageUrl(),
                            item.getAlbum_id(), DetailMedia.GALLERY_TYPE, popupMenu, new IMediaDelete() {
                                @Override
                                public void mediaDelete() {
                                    mData.remove(item);
                                    if (getRecyclerViewAdapter() != null) {
                                        getRecyclerViewAdapter().data();
                                    } else {
                                        notifyDataSetChanged();
                                    }

                                }
                            }, item.getTitle());
                }
                onClick(item, holder);
            } else if (item.isStatusActive() == 2) {
                // Error rows only show a badge. Since the listeners were cleared, tapping the name
                // or image does nothing.
                setDisable(holder, R.color.mc_red, mContext.getString(R.string.error));
            } else if (item.isStatusActive() == 1) {
                // Processing rows answer every tap, on the menu too, with the wait message.
                onClickWait(holder, R.color.colorAccent, mContext.getString(R.string.processing));
            } else if (item.isStatusActive() == 4) {
                setDisable(holder, R.color.media_delete, mContext.getString(R.string.deleting));
            }
        } else {
            // Galleries that are not the user's own never show a badge and get only the share
            // action.
            holder.tvStatus.setVisibility(View.GONE);
            PopupMenuHelper.setShare( (AppCompatActivity) mContext, item.getViewPageUrl(), popupMenu, item.getTitle());
            onClick(item, holder);
        }
        // A row without screens has its image cleared.
        if (item.getScreens() != null) {
            ImageLoadHelper.setMediumVideoFromUrl(mContext, item.getScreens().getMiddle(), holder.galleryScreen);
        } else {
            // Clearing stops any pending load and empties the image view, so a recycled row does
            // not keep the previous gallery's picture.
            Glide.clear(holder.galleryScreen);
        }
    }

    /**
     * Makes the status badge visible and sets its background from the given resource id and its
     * label from the given text.
     */
    private void setDisable(Holder holder, int color, String text){
        holder.tvStatus.setVisibility(View.VISIBLE);
        holder.tvStatus.setBackground(ContextCompat.getDrawable(mContext, color));
        holder.tvStatus.setText(text);
    }

    /**
     * Sets the three tap listeners first, then shows the badge with the given color and text
     * through setDisable.
     */
    private void onClickWait(Holder holder, int color, String text){
        holder.name.setOnClickListener((v) ->{
            ((BaseActivity) mContext).showSnackBarMessage(mContext.getString(R.string.gallery_wait), 1);
        });
        holder.galleryScreen.setOnClickListener((v) ->{
            ((BaseActivity) mContext).showSnackBarMessage(mContext.getString(R.string.gallery_wait), 1);
        });
        // Also replaces any click listener set earlier on the menu icon, so the menu answers with
        // the wait message as well.
        holder.menu.setOnClickListener((v) -> {
            ((BaseActivity) mContext).showSnackBarMessage(mContext.getString(R.string.gallery_wait), 1);
        });
        setDisable(holder, color, text);
    }

    /**
     * Only the name and image open the gallery. The date, counts and badge get no handler here.
     */
    private void onClick(Gallery item, Holder holder) {
        holder.name.setOnClickListener((v) ->{
            MainActivity.open(mContext, item);
        });
        holder.galleryScreen.setOnClickListener((v) ->{
            MainActivity.open(mContext, item);
        });
    }

    /**
     * ButterKnife.bind fills these fields by layout id through the matching view-binding class.
     */
    static class Holder extends RecyclerView.ViewHolder{
        @BindView(R.id.tvName) TextView name;
        @BindView(R.id.tvDate) TextView date;
        @BindView(R.id.tvCount) TextView count;
        @BindView(R.id.tvPhotoCount) TextView photoCount;
        @BindView(R.id.ivGalleryScreen) ImageView galleryScreen;
        @BindView(R.id.menu) ImageView menu;
        @BindView(R.id.tvStatus) TextView tvStatus;

        public Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
