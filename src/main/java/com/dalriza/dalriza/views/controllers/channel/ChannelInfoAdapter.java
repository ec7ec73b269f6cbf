/*
 * Fills one channel-info row through setInfo, which formats country, city, join date and plural
 * counts. The values come either from the cached profile, read at once, or from a channel request
 * that fills the row when its reply arrives. The row is built in onCreateViewHolder and bound in
 * the one-argument onBindViewHolder. Because of that, the base class's createHolder, getLayoutId
 * and element-based bind are left empty. updateController redraws through the parent
 * RecyclerViewAdapter when one is attached.
 */
package com.dalriza.dalriza.views.controllers.channel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.callbacks.DoneCallback;
import com.dalriza.dalriza.api.response.ChannelResult;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.viewmodels.ChannelViewModel;
import com.dalriza.dalriza.views.controllers.AbstractRecyclerAdapter;
import com.dalriza.dalriza.views.helpers.DateAndTimeParseHelper;

import java.util.Locale;

/**
 * Single-row channel info: about, country, city, join date and counts. A null channel name shows
 * the signed-in user from the cached User; otherwise the named channel is fetched.
 */
public class ChannelInfoAdapter extends AbstractRecyclerAdapter<Object, ChannelInfoAdapter.ViewHolderInfo> {
    Context mContext;
    String mChannelName;

    public ChannelInfoAdapter(Context context, String channelName) {
        super(context);
        this.mContext = context;
        this.mChannelName = channelName;
    }

    @Override
    public ViewHolderInfo onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView adds the view itself while the parent still
        // supplies the layout params.
        return new ViewHolderInfo(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_channel_info, parent, false));
    }

    @Override
    public int getItemCount() {
        // One row even with empty mData, since the content comes from User or the request, not
        // from the data list.
        return 1;
    }

    @Override
    public void onBindViewHolder(final ViewHolderInfo holder, int position) {
        if (mChannelName == null) {
            User user = User.getInstance();
            setInfo(holder, user.getAboutUser(), user.getCountry(), user.getCity(), user.getDateJoined(),
                    user.getNumSubscribers(), user.getNumPosts(), user.getNumViews());
        } else {
            // Each bind sends a fresh request. The row's text changes only when its reply reaches
            // onDone, which writes into the holder captured here.
            ChannelViewModel.channelInfo(mChannelName, new CallbackResult().done(new DoneCallback<ChannelResult>() {
                @Override
                public void onDone(ChannelResult res) {
                    setInfo(holder, res.getDescription(), res.getCountry(), res.getCity(), res.getDateJoined(),
                            res.getSubscribersCount(), res.getPostsCount(), res.getViewsCount());
                }
            }));
        }
    }

    /**
     * Shows the signed-in user again after UpdateProfileInfo has reloaded it.
     */
    public void updateController() {
        // When this adapter sits in a RecyclerViewAdapter block, the outer list is told directly.
        // Otherwise this adapter notifies its own observers.
        if (getRecyclerViewAdapter() != null)
            getRecyclerViewAdapter().notifyDataSetChanged();
        else
            notifyDataSetChanged();
    }

    /**
     * The country comes as a two-letter code and is shown by its English name; a null count keeps
     * what the view showed before.
     */
    private void setInfo(ViewHolderInfo holder, String about, String country, String city, String dateJoined,
                         String subscribers, String posts, String views) {
        holder.about.setText(about);
        // Example: country "DE" becomes new Locale("", "DE"), whose English display name "Germany"
        // is put into channel_info_country. An empty or null code gives blank text.
        holder.country.setText(TextUtils.isEmpty(country) ? ""
                : mContext.getString(R.string.channel_info_country, new Locale("", country).getDisplayCountry(Locale.ENGLISH)));
        holder.city.setText(TextUtils.isEmpty(city) ? "" : mContext.getString(R.string.channel_info_city, city));
        holder.joined.setText(dateJoined == null ? "" : DateAndTimeParseHelper.dateFormatJoinHelper(dateJoined));
        // Counts arrive as strings. Integer.valueOf gives both the plural selector and the shown
        // number, so in English "1" picks the one-form and "12" the other-form. A non-numeric
        // string throws NumberFormatException.
        if (subscribers != null)
            holder.subscribersCount.setText(mContext.getResources().getQuantityString(R.plurals.subscribers, Integer.valueOf(subscribers), Integer.valueOf(subscribers)));
        if (posts != null)
            holder.postCount.setText(mContext.getResources().getQuantityString(R.plurals.posts, Integer.valueOf(posts), Integer.valueOf(posts)));
        if (views != null)
            holder.viewCount.setText(mContext.getResources().getQuantityString(R.plurals.views, Integer.valueOf(views), Integer.valueOf(views)));
    }

    @Override
    public ViewHolderInfo createHolder(View v) {
        // Unused: onCreateViewHolder and the two-argument onBindViewHolder are overridden.
        return null;
    }

    @Override
    public void onBindViewHolder(Object element, ViewHolderInfo holder, int position) {
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    class ViewHolderInfo extends RecyclerView.ViewHolder {
        @BindView(R.id.tvAbout)
        TextView about;
        @BindView(R.id.tvCountry)
        TextView country;
        @BindView(R.id.tvCity)
        TextView city;
        @BindView(R.id.tvJoined)
        TextView joined;
        @BindView(R.id.tvSubscribersCount)
        TextView subscribersCount;
        @BindView(R.id.tvPostsCount)
        TextView postCount;
        @BindView(R.id.tvViewCount)
        TextView viewCount;

        ViewHolderInfo(View itemView) {
            super(itemView);
            // Fills the @BindView fields from itemView, so a missing id throws when the holder is
            // created, not later at bind time.
            ButterKnife.bind(this, itemView);
        }
    }
}
