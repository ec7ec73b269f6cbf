package com.dalriza.dalriza.views.controllers.realization;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dalriza.dalriza.R;
import com.dalriza.dalriza.models.Channel;
import com.dalriza.dalriza.views.controllers.AbstractRecyclerAdapter;
import com.dalriza.dalriza.views.helpers.ImageLoadHelper;
import com.dalriza.dalriza.views.screens.main.MainActivity;

/**
 * Row adapter for recommended channels; tapping the avatar opens the channel.
 */
public class ReccomendedAdapter extends AbstractRecyclerAdapter<Channel, ReccomendedAdapter.Holder> {

    Context mContext;


    public ReccomendedAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public Holder createHolder(View itemView) {
        return new Holder(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_recommended_channels;
    }

    @Override
    public void onBindViewHolder(final Channel item, Holder holder, int position) {
        holder.name.setText(item.getDisplay_name());
        // Passes subscriber count directly to setText, so its type decides whether it is shown as
        // text or resolved as a resource id.
        holder.count.setText(item.getSubscribers_count());
        ImageLoadHelper.setUserAvatar(mContext, item.getAvatar_url(), holder.avatar);
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Channel details come from getFavContentData(), not from the channel's own
                // display name shown in the row.
                MainActivity.openChannel(mContext, item.getFavContentData().getUsername(), item.getFavContentData().getDisplayName());
            }
        });
    }

    @Override
    public void onViewRecycled(Holder holder) {
        Glide.clear(holder.avatar);
        super.onViewRecycled(holder);
    }

    static class Holder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvName)
        TextView name;
        @BindView(R.id.tvCount)
        TextView count;
        @BindView(R.id.ivAvatar)
        ImageView avatar;

        public Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
