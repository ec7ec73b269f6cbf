/*
 * Binds Gallery items into rows of the item_category_full_galleries layout, showing title, view
 * and photo counts, channel name and thumbnail. Each bind first clears the name and thumbnail
 * click listeners, builds a popup on the menu view, then, when isMy() holds, picks the status
 * badge, menu entries and clicks from the item's status code; otherwise it offers share only and
 * opens the item. Deleting from the menu removes the item from mData and refreshes the list. The
 * context passed in must be an AppCompatActivity and a BaseActivity, because binds and clicks cast
 * it to both.
 */
package com.dalriza.dalriza.views.controllers.realization;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.dalriza.dalriza.views.helpers.ImageLoadHelper;
import com.dalriza.dalriza.views.helpers.PopupMenuHelper;
import com.dalriza.dalriza.views.screens.base.BaseActivity;
import com.dalriza.dalriza.views.screens.main.MainActivity;

public class CategoryFullGalleryAdapter extends AbstractRecyclerAdapter<Gallery, CategoryFullGalleryAdapter.Holder> {

    /**
     * Overwritten on every bind, so it holds the popup of the most recently bound row only.
     */
    PopupMenu popupMenu;
    /**
     * Kept here in addition to the parent's copy because it is cast to activity types for popups
     * and snackbars.
     */
    Context mContext;

    public CategoryFullGalleryAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    @Override
    public Holder createHolder(View v) {
        return new Holder(v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_category_full_galleries;
    }

    @Override
    public void onBindViewHolder(Gallery item, Holder holder, int position) {
        holder.name.setText(item.getTitle());
        // Numbers are converted with String.valueOf so setText takes them as text, not as resource
        // ids.
        holder.count.setText(String.valueOf(item.getAlbum_viewed()));
        holder.photoCount.setText(String.valueOf(item.getPhotos_amount()));

        // Falls back to the username when the display name is null or empty.
        if (!TextUtils.isEmpty(item.getDisplay_name()))
            holder.tvChannelName.setText(item.getDisplay_name());
        else
            holder.tvChannelName.setText(item.getUsername());

        popupMenu = PopupMenuHelper.showPopup(((AppCompatActivity) mContext), holder.menu);
        // Holders are recycled, so listeners from an earlier item are cleared first; the error and
        // deleting statuses, and any status code outside 0 to 4, leave these two views without a
        // click action.
        holder.name.setOnClickListener(null);
        holder.galleryScreen.setOnClickListener(null);

        if (isMy()) {
            // Status codes: 3 active, 0 disabled, 2 error, 1 processing, 4 deleting
            if (item.isStatusActive() == 3) {
                holder.tvStatus.setVisibility(View.GONE);
                if (item.getScreens() != null) {
                    // The edit and delete entries are added only when the item has screens;
                    // without them the popup keeps whatever showPopup set up.
                    PopupMenuHelper.setShareEditDelete(((AppCompatActivity) mContext), item.getViewPageUrl(), item.getAlbum_id(), DetailMedia.GALLERY_TYPE, popupMenu, new IMediaDelete() {
                        @Override
                        public void mediaDelete() {
                            // Removed by item, as rows may have shifted since this one was bound.
                            mData.remove(item);
                            if (getRecyclerViewAdapter() != null)
                                getRecyclerViewAdapter().data();
                            else
                                notifyDataSetChanged();
                        }
                    }, item.getTitle());
                }
                // Marks the item as belonging to the current user before the click opens it; only
                // the active branch does this.
                item.setMy(true);
                onClick(item, holder);
            } else if (item.isStatusActive() == 0) {
                // Disabled items still get the menu and open on click, unlike the error and
                // deleting statuses.
                setDisable(holder, R.color.mc_grey42, mContext.getString(R.string
                        .disabled));
                if (item.getScreens() != null) {
                    PopupMenuHelper.setShareEditDelete(((AppCompatActivity) mContext), item.getViewPageUrl(), item.getAlbum_id(), DetailMedia.GALLERY_TYPE, popupMenu, new IMediaDelete() {
                        @Override
                        public void mediaDelete() {
                            mData.remove(item);
                            if (getRecyclerViewAdapter() != null)
                                getRecyclerViewAdapter().data();
                            else
                                notifyDataSetChanged();
                        }
                    }, item.getTitle());
                }
                onClick(item, holder);
            } else if (item.isStatusActive() == 2) {
                // Error and deleting statuses set the badge only and open nothing.
                setDisable(holder, R.color.mc_red, mContext.getString(R.string.error));
            } else if (item.isStatusActive() == 1) {
                // Processing items show a badge, and their name, thumbnail and menu all answer
                // with a wait message.
                onClickWait(holder, R.color.colorAccent, mContext.getString(R.string.processing));
            } else if (item.isStatusActive() == 4) {
                setDisable(holder, R.color.media_delete, mContext.getString(R.string.deleting));
            }

        } else {
            // Items outside the isMy() case always hide the badge and get a share-only menu.
            holder.tvStatus.setVisibility(View.GONE);
            PopupMenuHelper.setShare(((AppCompatActivity) mContext), item.getViewPageUrl(), popupMenu, item.getTitle());
            onClick(item, holder);
        }
        // The thumbnail loads only when screens exist; otherwise the view is cleared.
        if (item.getScreens() != null)
            ImageLoadHelper.setMediumVideoFromUrl(mContext, item.getScreens().getMiddle(), holder.galleryScreen);
        else
            Glide.clear(holder.galleryScreen);
    }

    /**
     * Shows the status badge, using the colour resource as its background drawable and the given
     * text.
     */
    private void setDisable(Holder holder, int color, String text) {
        holder.tvStatus.setVisibility(View.VISIBLE);
        holder.tvStatus.setBackground(ContextCompat.getDrawable(mContext, color));
        holder.tvStatus.setText(text);
    }


    /**
     * Replaces all three click targets with the same snackbar message, then shows the badge
     * through setDisable.
     */
    private void onClickWait(Holder holder, int color, String text) {
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity) mContext).showSnackBarMessage(mContext.getString(R.string.gallery_wait), 1);
            }
        });

        holder.galleryScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity) mContext).showSnackBarMessage(mContext.getString(R.string.gallery_wait), 1);
            }
        });

        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity) mContext).showSnackBarMessage(mContext.getString(R.string.gallery_wait), 1);
            }
        });

        setDisable(holder, color, text);

    }

    /**
     * Both the title and the thumbnail open the item through MainActivity.open; the menu listener
     * is not touched here.
     */
    private void onClick(Gallery item, Holder holder) {
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.open(mContext, item);
            }
        });

        holder.galleryScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.open(mContext, item);
            }
        });
    }

    /**
     * Its fields are package-private so the generated binding class in this package can assign
     * them.
     */
    static class Holder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvName)
        TextView name;
        @BindView(R.id.tvCount)
        TextView count;
        @BindView(R.id.tvPhotoCount)
        TextView photoCount;
        @BindView(R.id.ivGalleryScreen)
        ImageView galleryScreen;
        @BindView(R.id.menu)
        ImageView menu;
        @BindView(R.id.tvStatus)
        TextView tvStatus;
        @BindView(R.id.tvChannelName)
        TextView tvChannelName;


        public Holder(View itemView) {
            super(itemView);
            // Fills the annotated fields from itemView; each field's id must be present in the
            // inflated layout.
            ButterKnife.bind(this, itemView);
        }
    }
}
