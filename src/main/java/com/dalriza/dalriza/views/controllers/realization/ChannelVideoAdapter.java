/*
 * Binds Video items to channel video rows and switches each row between active and inactive
 * styling. Every bind sets the title, count, duration and screenshot, creates a popup on the menu
 * icon, and clears the root tap listener before choosing new behaviour. For the owner's list
 * (isMy), item.isStatusActive() decides the styling, menu entries and whether a tap opens
 * MainActivity; other lists get a share-only menu, active styling and tap-to-open. activeMedia and
 * inactiveMedia recolour text and tint icons, and they rely on the Holder mutating its icon
 * drawables so a tint stays on one row.
 */
package com.dalriza.dalriza.views.controllers.realization;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dalriza.dalriza.R;
import com.dalriza.dalriza.api.interfaces.IMediaDelete;
import com.dalriza.dalriza.models.DetailMedia;
import com.dalriza.dalriza.models.Video;
import com.dalriza.dalriza.views.controllers.AbstractRecyclerAdapter;
import com.dalriza.dalriza.views.helpers.DateAndTimeParseHelper;
import com.dalriza.dalriza.views.helpers.ImageLoadHelper;
import com.dalriza.dalriza.views.helpers.PopupMenuHelper;
import com.dalriza.dalriza.views.screens.base.BaseActivity;
import com.dalriza.dalriza.views.screens.main.MainActivity;

public class ChannelVideoAdapter extends AbstractRecyclerAdapter<Video, ChannelVideoAdapter.Holder> {

    Context mContext;
    /**
     * Loads the middle-size screenshot into each row.
     */
    ImageLoadHelper mImageLoadHelper;

    public ChannelVideoAdapter(Context context) {

        super(context);
        mContext = context;
        mImageLoadHelper = new ImageLoadHelper();
    }

    @Override
    public Holder createHolder(View v) {
        return new Holder(v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_channel_video;
    }

    @Override
    public void onBindViewHolder(Video item, Holder holder, int position) {
        holder.name.setText(item.getTitle());
        holder.count.setText(String.valueOf(item.getVideo_viewed()));
        // Unlike the category rows, a zero duration is still formatted here.
        holder.duration.setText(DateAndTimeParseHelper.secToTime(item.getDuration()));

        // Without screens the image is cleared.
        if (item.getScreens() != null)
            mImageLoadHelper.setSmallVideoScreen(mContext,item.getScreens().getMiddle(),holder.videoScreen);
        else
            Glide.clear(holder.videoScreen);

        // Local per bind; the menu built here is the one each branch fills.
        PopupMenu popupMenu  = PopupMenuHelper.showPopup(((AppCompatActivity) mContext), holder.menu);
        // Cleared for recycled holders, because ERROR and DELETING rows set no listener of their
        // own.
        holder.root.setOnClickListener(null);

        if (isMy()) {
            Log.d("VideoAdapter", "item.isStatusActive(): " + item.isStatusActive());
            if (item.isStatusActive() == Video.OTHER) {
                // This if guards only the setShareEditDelete call; the mine flag, tap listener and
                // active styling below run even without screens.
                if (item.getScreens()!= null)
                PopupMenuHelper.setShareEditDelete(((AppCompatActivity) mContext),
                        item.getViewPageUrl(),
                        item.getVideo_id(),
                        DetailMedia.VIDEO_TYPE, popupMenu, new IMediaDelete() {
                            @Override
                            public void mediaDelete() {
                                // Removed by item, as rows may have shifted since this one was
                                // bound.
                                mData.remove(item);
                                // With a wrapping adapter, its data() is called; otherwise this
                                // adapter refreshes itself.
                                if (getRecyclerViewAdapter()!=null)
                                    getRecyclerViewAdapter().data();
                                else notifyDataSetChanged();
                            }
                        }, item.getTitle());

                // Set on the object that MainActivity.open receives on tap.
                item.setMy(true);
                holder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.open(mContext,item);
                    }
                });
                // Resets any inactive tint or badge left over from a recycled row.
                activeMedia(holder, R.drawable.bg_media_info);
            } else if (item.isStatusActive() == Video.DISABLED) {
                // Disabled rows get the full menu only when screens exist, inactive styling with a
                // grey badge, and still open on tap.
                if (item.getScreens()!= null)
                    PopupMenuHelper.setShareEditDelete(((AppCompatActivity) mContext),
                        item.getViewPageUrl(), item.getVideo_id(), DetailMedia.VIDEO_TYPE, popupMenu, new IMediaDelete() {
                            @Override
                            public void mediaDelete() {
                                mData.remove(item);
                                if (getRecyclerViewAdapter()!=null)
                                    getRecyclerViewAdapter().data();
                                else notifyDataSetChanged();
                            }
                        }, item.getTitle());
                setDisable(holder, R.color.mc_grey42, mContext.getString(R.string.disabled));
                holder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.open(mContext,item);
                    }
                });
            } else if (item.isStatusActive() == Video.ERROR) {
                // ERROR and DELETING rows get inactive styling and a badge, with no tap action.
                setDisable(holder, R.color.mc_red, mContext.getString(R.string.error));
            } else if (item.isStatusActive() == Video.IN_PROGRESS) {
                // IN_PROGRESS rows show the wait message on taps of the root or menu.
                onClickWait(holder, R.color.colorAccent, mContext.getString(R.string.processing));
            } else if (item.isStatusActive() == Video.DELETING) {
                setDisable(holder, R.color.media_delete,mContext.getString(R.string.deleting));
            }
        } else {
            // Someone else's videos offer sharing only and always use active styling.
            PopupMenuHelper.setShare(((AppCompatActivity) mContext),
                    item.getViewPageUrl(),
                    popupMenu, item.getTitle());
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.open(mContext,item);
                }
            });
            activeMedia(holder, R.drawable.bg_media_info);
        }
    }

    @Override
    public void onViewRecycled(Holder holder) {
        // Cancels any pending image load before the holder is reused, so a slow load for the old
        // item cannot land in the new row.
        Glide.clear(holder.videoScreen);
        super.onViewRecycled(holder);
    }
    private void setDisable(Holder holder, int color, String text) {
        // Inactive styling uses mc_greyBB for the title and the menu tint, whatever badge colour
        // is passed.
        inactiveMedia(holder, R.color.mc_greyBB, R.drawable.bg_media_info);
        holder.tvStatus.setVisibility(View.VISIBLE);
        holder.tvStatus.setBackground(ContextCompat.getDrawable(mContext, color));
        holder.tvStatus.setText(text);
    }

    /**
     * Replaces the menu and root listeners with ones that show the wait message, then applies
     * disabled styling with the given badge.
     */
    private void onClickWait(Holder holder, int color, String text) {
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) mContext).showSnackBarMessage(mContext.getString(R.string.video_wait),1);
            }
        });
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) mContext).showSnackBarMessage(mContext.getString(R.string.video_wait),1);
            }
        });
        setDisable(holder, color,text);
    }

    /**
     * Undoes inactiveMedia: hides the badge, restores the title and count colours, and removes the
     * icon tints.
     */
    public void activeMedia(Holder holder, int durationBackground) {
        holder.tvStatus.setVisibility(View.GONE);
        holder.duration.setBackground(ContextCompat.getDrawable(mContext, durationBackground));
        holder.name.setTextColor(ContextCompat.getColor(mContext, R.color.mc_grey42));
        holder.count.setTextColor(ContextCompat.getColor(mContext, R.color.active_eye));
        // The null checks skip tinting when an icon has no drawable.
        if (holder.menu.getDrawable()!=null)
            holder.menu.getDrawable().clearColorFilter();
        if (holder.ivEyeSmall.getDrawable()!=null)
            holder.ivEyeSmall.getDrawable().clearColorFilter();
    }

    /**
     * SRC_ATOP keeps each icon's shape but paints it in the tint colour; the menu takes the color
     * argument and the eye takes inactive_eye.
     */
    public void inactiveMedia(Holder holder, int color,int durationBackground) {
        holder.duration.setBackground(ContextCompat.getDrawable(mContext, durationBackground));
        holder.name.setTextColor(ContextCompat.getColor(mContext, color));
        holder.count.setTextColor(ContextCompat.getColor(mContext, R.color.inactive_eye));
        if (holder.menu.getDrawable()!=null)
        holder.menu.getDrawable().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mContext,color), PorterDuff.Mode.SRC_ATOP));
        if (holder.ivEyeSmall.getDrawable()!=null)
            holder.ivEyeSmall.getDrawable().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mContext,R.color.inactive_eye), PorterDuff.Mode.SRC_ATOP));
    }

    static class Holder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvName)
        TextView name;
        @BindView(R.id.tvCount)
        TextView count;
        @BindView(R.id.tvDuration)
        TextView duration;
        @BindView(R.id.tvStatus)
        TextView tvStatus;
        @BindView(R.id.menu)
        ImageView menu;
        @BindView(R.id.root)
        RelativeLayout root;
        @BindView(R.id.ivVideoScreen)
        ImageView videoScreen;
        @BindView(R.id.ivEyeSmall)
        ImageView ivEyeSmall;

        public Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // mutate gives this row its own drawable state, so a colour filter set by
            // inactiveMedia does not tint other rows loaded from the same resource.
            menu.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(),R.drawable.ic_more_vert_black).mutate());
            ivEyeSmall.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(),R.drawable.ic_eye).mutate());

        }

    }
}
