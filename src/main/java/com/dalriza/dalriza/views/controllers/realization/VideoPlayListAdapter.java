/*
 * Shows one playlist per row: its title, post date, total video count with a localized suffix, and
 * a screenshot when one exists. A tap on the row opens the playlist through MainActivity. When a
 * row is recycled, its Glide request is cleared before the base handling runs.
 */
package com.dalriza.dalriza.views.controllers.realization;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dalriza.dalriza.R;
import com.dalriza.dalriza.models.PlayList;
import com.dalriza.dalriza.views.controllers.AbstractRecyclerAdapter;
import com.dalriza.dalriza.views.helpers.ImageLoadHelper;
import com.dalriza.dalriza.views.screens.main.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VideoPlayListAdapter extends AbstractRecyclerAdapter<PlayList, VideoPlayListAdapter.Holder> {

    Context mContext;
    /**
     * Replaced on each bind, so it only ever holds the formatter made for the latest row.
     */
    SimpleDateFormat simpleDateFormat;

    public VideoPlayListAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public Holder createHolder(View v) {
        return new Holder(v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_video_play_list;
    }

    @Override
    public void onBindViewHolder(final PlayList item, Holder holder, int position) {
        holder.name.setText(item.getTitle());
        // Uses the pattern d MMM yyyy in English whatever the device language. For example, the
        // fifth day of March shows as "5 Mar" followed by the four-digit year.
        simpleDateFormat = new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH);
        // new Date reads getPostDate as milliseconds since the epoch.
        holder.date.setText(simpleDateFormat.format(new Date(item.getPostDate())));
        // The number and the videos string are joined with one space. For example, 12 videos shows
        // as "12 " followed by that string.
        holder.videoCount.setText(item.getTotalVideos() + " " + mContext.getString(R.string.videos));
        // Both screen and its middle must be present. Otherwise the image is blanked, so a reused
        // row does not keep the previous playlist's picture.
        if(item.getScreen() != null && item.getScreen().getMiddle() != null) {
            new ImageLoadHelper().setSmallVideoScreen(mContext, item.getScreen().getMiddle(), holder.videoScreen);
        } else {
            holder.videoScreen.setImageDrawable(null);
        }
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.open(mContext,item);
            }
        });
    }

    @Override
    public void onViewRecycled(Holder holder) {
        Glide.clear(holder.videoScreen);
        super.onViewRecycled(holder);

    }

    static class Holder extends RecyclerView.ViewHolder {
        @BindView(R.id.root)
        LinearLayout root;
        @BindView(R.id.tvName)
        TextView name;

        @BindView(R.id.tvDate)
        TextView date;

        @BindView(R.id.tvVideoCount)
        TextView videoCount;

        @BindView(R.id.ivVideoScreen)
        ImageView videoScreen;

        public Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
