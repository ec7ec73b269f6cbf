/*
 * Shows one video per row: its title, view count, duration formatted by
 * DateAndTimeParseHelper.secToTime, a middle-size screenshot, and a channel label. Each bind also
 * builds a popup for the row's menu icon and attaches a share action for the video's page URL. A
 * tap on the row opens the video through MainActivity. When a row is recycled or fails to recycle,
 * the Glide request on its screenshot is cleared, so a late image does not land in a reused row.
 */
package com.dalriza.dalriza.views.controllers.realization;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dalriza.dalriza.R;
import com.dalriza.dalriza.models.Video;
import com.dalriza.dalriza.views.controllers.AbstractRecyclerAdapter;
import com.dalriza.dalriza.views.helpers.DateAndTimeParseHelper;
import com.dalriza.dalriza.views.helpers.ImageLoadHelper;
import com.dalriza.dalriza.views.helpers.PopupMenuHelper;
import com.dalriza.dalriza.views.screens.main.MainActivity;

public class VideoAdapter extends AbstractRecyclerAdapter<Video, VideoAdapter.Holder> {

    Context mContext;
    /**
     * One helper instance serves every row of this adapter.
     */
    ImageLoadHelper mImageLoadHelper;

    public VideoAdapter(Context context) {
        super(context);
        mContext = context;
        mImageLoadHelper = new ImageLoadHelper();
    }

    @Override
    public void onViewRecycled(Holder holder) {
        super.onViewRecycled(holder);
        Glide.clear(holder.videoScreen);
    }

    @Override
    public Holder createHolder(View v) {
        return new Holder(v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_video;
    }

    /**
     * Holds only the popup from the most recent bind, because each onBindViewHolder overwrites it.
     */
    PopupMenu popupMenu;

    @Override
    public void onBindViewHolder(final Video item, Holder holder, int position) {
        holder.name.setText(item.getTitle());
        holder.count.setText(String.valueOf(item.getVideo_viewed()));
        holder.duration.setText(DateAndTimeParseHelper.secToTime(item.getDuration()));
        mImageLoadHelper.setSmallVideoScreen(mContext,item.getScreens().getMiddle(),holder.videoScreen);
        // mContext is cast to AppCompatActivity, so this adapter must be built with such an
        // activity or binding throws ClassCastException.
        popupMenu =  PopupMenuHelper.showPopup((AppCompatActivity)mContext,holder.menu);
        // Display name wins over user name; if both are empty the channel label is cleared.
        if(!TextUtils.isEmpty(item.getDisplay_name())) {
            holder.tvChannelName.setText(item.getDisplay_name());
        } else if(!TextUtils.isEmpty(item.getUsername())) {
            holder.tvChannelName.setText(item.getUsername());
        } else {
            holder.tvChannelName.setText("");
        }
        // Share is attached to the popup created a few lines above for this row, so showPopup must
        // run first.
        PopupMenuHelper.setShare((AppCompatActivity)mContext,item.getViewPageUrl(),popupMenu,item.getTitle());
        // A new listener on every bind replaces the one from the row's previous video.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.open(mContext,item);
            }
        });
    }

    @Override
    public boolean onFailedToRecycleView(Holder holder) {
        // The image request is cleared before the base class decides whether the view may still be
        // recycled.
        Glide.clear(holder.videoScreen);
        return super.onFailedToRecycleView(holder);
    }

    /**
     * Holds the row views. ButterKnife.bind fills them from itemView, so each id must be present
     * in item_video with a matching view type.
     */
    static class Holder extends RecyclerView.ViewHolder {
        @BindView(R.id.root)
        RelativeLayout root;
        @BindView(R.id.tvStatus)
        TextView tvStatus;
        @BindView(R.id.tvName)
        TextView name;

        @BindView(R.id.tvCount)
        TextView count;
        @BindView(R.id.tvDuration)
        TextView duration;
        @BindView(R.id.tvChannelName)
        TextView tvChannelName;

        @BindView(R.id.ivVideoScreen)
        ImageView videoScreen;
        @BindView(R.id.ivEyeSmall)
        ImageView ivEyeSmall;
        @BindView(R.id.menu)
        ImageView menu;

        public Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
