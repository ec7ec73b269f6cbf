package com.dalriza.dalriza.views.controllers.realization;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * Row adapter for video items; what each row shows and allows depends on isMy() and, for owned
 * videos, on the numeric status.
 */
public class FullVideoAdapter extends AbstractRecyclerAdapter<Video, FullVideoAdapter.Holder> {

    Context mContext;
    PopupMenu popupMenu;

    public FullVideoAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public Holder createHolder(View itemView) {
        return new Holder(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_full_video;
    }

    @Override
    public void onBindViewHolder(Video item, Holder holder, final int position) {
        holder.name.setText(item.getTitle());
        holder.date.setText(DateAndTimeParseHelper.setFullVideoDate(item.getPost_date()));
        holder.count.setText(String.valueOf(item.getVideo_viewed()));
        // A zero duration shows no duration.
        if (item.getDuration() != 0){
            holder.duration.setText(DateAndTimeParseHelper.secToTime(item.getDuration()));
        } else {
            holder.duration.setText("");
        }

        // popupMenu is overwritten on every bind, so the field only refers to the menu of the most
        // recently bound row.
        popupMenu = PopupMenuHelper.showPopup((AppCompatActivity)mContext, holder.menu);
        // Rows whose status sets no listeners (error, deleting) open nothing, whatever this holder
        // showed before.
        holder.name.setOnClickListener(null);
        holder.videoScreen.setOnClickListener(null);

        if (isMy()){
            // Status codes: 3 active, 0 disabled, 2 error, 1 processing, 4 deleting
            if (item.isStatusActive() == Video.OTHER){
                holder.tvStatus.setVisibility(View.GONE);
                PopupMenuHelper.setShareEditDelete((AppCompatActivity)mContext,item.getViewPageUrl(), item.getVideo_id(), DetailMedia.VIDEO_TYPE, popupMenu, new IMediaDelete() {
                    @Override
                    public void mediaDelete() {
                        // Removed by item, as rows may have shifted since this one was bound.
                        mData.remove(item);
                        if (getRecyclerViewAdapter() != null){
                            getRecyclerViewAdapter().data();
                        } else {
                            notifyDataSetChanged();
                        }

                    }
                }, item.getTitle());
                // Marks the item as owned before onClick hands it to MainActivity.open.
                item.setMy(true);
                onClick(item, holder);
            } else if (item.isStatusActive() == Video.DISABLED){
                setDisable(holder, R.color.mc_grey42, mContext.getString(R.string.disabled));
                // Disabled videos get the share, edit and delete menu only when screens are
                // present; without them the menu keeps whatever setup showPopup gave it.
                if (item.getScreens() != null) {
                    PopupMenuHelper.setShareEditDelete((AppCompatActivity)mContext,item.getViewPageUrl(), item.getVideo_id(), DetailMedia.VIDEO_TYPE, popupMenu, new IMediaDelete() {
                        @Override
                        public void mediaDelete() {

                            mData.remove(item);
                            if (getRecyclerViewAdapter() != null){
                                getRecyclerViewAdapter().data();
                            } else {
                                notifyDataSetChanged();
                            }
                        }
                    }, item.getTitle());
                }
                onClick(item, holder);
            } else if (item.isStatusActive() == Video.ERROR) {
                setDisable(holder, R.color.mc_red, mContext.getString(R.string.error));
            } else if (item.isStatusActive() == Video.IN_PROGRESS){
                onClickWait(holder, R.color.colorAccent,mContext.getString(R.string.processing));
            } else if (item.isStatusActive() == Video.DELETING){
                setDisable(holder, R.color.media_delete, mContext.getString(R.string.deleting));
            }
        } else {
            holder.tvStatus.setVisibility(View.GONE);
            PopupMenuHelper.setShare((AppCompatActivity)mContext, item.getViewPageUrl(), popupMenu, item.getTitle());
            onClick(item, holder);
        }
        // The preview loads only when screens exist; otherwise the image view is cleared.
        if (item.getScreens() != null) {
            ImageLoadHelper.setMediumVideoFromUrl(mContext, item.getScreens().getPreview(), holder.videoScreen);
        } else {
            Glide.clear(holder.videoScreen);
        }
    }

    /**
     * Shows the status label using a drawable resource as its background together with the given
     * text.
     */
    private void setDisable(Holder holder, int res, String text){
        holder.tvStatus.setVisibility(View.VISIBLE);
        holder.tvStatus.setBackground(ContextCompat.getDrawable(mContext, res));
        holder.tvStatus.setText(text);
    }

    /**
     * For videos still processing, taps on menu, title and preview only show a wait message, and
     * the label is styled through setDisable.
     */
    private void onClickWait(Holder holder, int res, String text){
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity)mContext).showSnackBarMessage(mContext.getString(R.string.video_wait), Toast.LENGTH_LONG);
            }
        });
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity)mContext).showSnackBarMessage(mContext.getString(R.string.video_wait), Toast.LENGTH_LONG);
            }
        });

        holder.videoScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity)mContext).showSnackBarMessage(mContext.getString(R.string.video_wait), Toast.LENGTH_LONG);
            }
        });
        setDisable(holder, res, text);
    }

    /**
     * Opens the video from both the title and the preview image.
     */
    private void onClick(final Video video, Holder holder){
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.open(mContext, video);
            }
        });
        holder.videoScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.open(mContext, video);
            }
        });

    }

    /**
     * View references are filled by ButterKnife from R.layout.item_full_video.
     */
    static class Holder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvName)
        TextView name;
        @BindView(R.id.tvDate)
        TextView date;
        @BindView(R.id.tvCount)
        TextView count;
        @BindView(R.id.tvDuration)
        TextView duration;
        @BindView(R.id.tvStatus)
        TextView tvStatus;
        @BindView(R.id.ivVideoScreen)
        ImageView videoScreen;
        @BindView(R.id.ivMenu)
        ImageView menu;

        public Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }


    }
}
