/*
 * Shows a one-row channel header with avatar, banner, title, counts and subscribe buttons, either
 * for the logged-in user or for a named channel. When isUser is set, the row is filled at once
 * from the User singleton and the subscribe button is hidden. Otherwise each bind requests channel
 * info by mChannelName, and setChannelData fills the row when the reply arrives. setChannelData
 * also picks which of the subscribe and unsubscribe buttons is visible and wires their clicks. A
 * subscribe or unsubscribe that succeeds swaps the two buttons and posts UpdateSubscribers on the
 * default EventBus.
 */
package com.dalriza.dalriza.views.controllers.channel;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.callbacks.DoneCallback;
import com.dalriza.dalriza.api.callbacks.FailCallback;
import com.dalriza.dalriza.api.events.UpdateSubscribers;
import com.dalriza.dalriza.api.response.ChannelResult;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.viewmodels.ChannelViewModel;
import com.dalriza.dalriza.views.controllers.AbstractRecyclerAdapter;
import com.dalriza.dalriza.views.helpers.ImageLoadHelper;
import com.dalriza.dalriza.views.screens.auth.AuthActivity;
import com.dalriza.dalriza.views.screens.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class ChannelHeaderHomeAdapter extends AbstractRecyclerAdapter<Object,ChannelHeaderHomeAdapter.ViewHolderHomeHeader> {
    /**
     * mContext is cast to BaseActivity for snackbars and used to start the login screen, so it has
     * to be that activity.
     */
    Context mContext;
    String mChannelName;
    /**
     * True shows the logged-in user's own data from User; false loads the channel named by
     * mChannelName.
     */
    boolean isUser;



    public ChannelHeaderHomeAdapter(Context context, String channelName, boolean isUser) {
        super(context);
        this.mContext = context;
        this.mChannelName = channelName;
        this.isUser = isUser;
    }

    @Override
    public ViewHolderHomeHeader onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderHomeHeader (LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_channel_header, parent, false));
    }



    @Override
    public int getItemCount() {
        // The adapter always has exactly one row, the header, whatever data the base adapter
        // holds.
        return 1;
    }

    @Override
    public void onBindViewHolder(final ViewHolderHomeHeader holder,int position) {

        if (isUser) {
            holder.subscribe.setVisibility(View.GONE);
            // This runs before the fields below are read, and the false argument is passed through
            // unchanged.
            User.getProfileInfo(false);
            holder.title.setText(User.getInstance().getChannelName());
            ImageLoadHelper.setUserAvatar(mContext,User.getInstance().getAvatar(),holder.avatar);
            if(User.getInstance().getHeaderImage() != null){
                ImageLoadHelper.setHeader(mContext,User.getInstance().getHeaderImage().getLarge(),holder.header);
            }

            // The subscriber number is used twice: it picks the plural form and it fills the
            // format argument. For example, 1 selects the "one" form.
            holder.subscribersCount.setText(mContext.getResources().getQuantityString(R.plurals.subscribers, Integer.valueOf(User.getInstance().getNumSubscribers()), Integer.valueOf(User.getInstance().getNumSubscribers())));
            holder.postCount.setText(mContext.getResources().getQuantityString(R.plurals.posts, Integer.valueOf(User.getInstance().getNumPosts()), Integer.valueOf(User.getInstance().getNumPosts())));
            holder.viewCount.setText(mContext.getResources().getQuantityString(R.plurals.views, Integer.valueOf(User.getInstance().getNumViews()), Integer.valueOf(User.getInstance().getNumViews())));





        } else {
            // With a null channel name no request is made, and the row keeps whatever the inflated
            // layout shows.
            if (mChannelName != null){
                // A new info request is sent on every bind, and its reply writes into the same
                // holder captured here.
                ChannelViewModel.channelInfo(mChannelName, new CallbackResult().done(new DoneCallback<ChannelResult>() {
                    @Override
                    public void onDone(ChannelResult res) {
                        Log.d("HeaderChannel","onDone");
                        setChannelData(mContext,res,holder);

                    }
                }).fail(new FailCallback() {
                    @Override
                    public void onFail(Exception e, Object f) {
                        super.onFail(e, f);
                        Log.d("HeaderChannel","onFail");
                    }
                }));
            }
        }



    }

    /**
     * Inflation and binding are done by onCreateViewHolder and the two-argument onBindViewHolder
     * above; these base-adapter overrides return null, do nothing, and return 0.
     */
    @Override
    public ViewHolderHomeHeader createHolder(View v) {
        return null;
    }

    @Override
    public void onBindViewHolder(Object element, ViewHolderHomeHeader holder, int position) {

    }

    @Override
    public int getLayoutId() {
        return 0;
    }

     /**
      * The view fields are set by ButterKnife.bind in the constructor, from the ids given in the
      * annotations.
      */
     class ViewHolderHomeHeader extends RecyclerView.ViewHolder {

        @BindView(R.id.ivAvatar)
        ImageView avatar;
        @BindView(R.id.ivHeader)
        ImageView header;
        @BindView(R.id.tvTitle)
        TextView title;
        @BindView(R.id.tvPostsCount)
        TextView postCount;
        @BindView(R.id.tvSubscribersCount)
        TextView subscribersCount;
        @BindView(R.id.tvViewCount)
        TextView viewCount;
        @BindView(R.id.btnSubscribe)
        Button subscribe;
        @BindView(R.id.btnUnsubscribe)
        Button unsubscribe;


        ViewHolderHomeHeader(View itemView){
            super(itemView);
            ButterKnife.bind(this,itemView);

        }

    }


    /**
     * Visibility starts from channel.isSubscribed(), so exactly one of the two buttons shows until
     * a click request succeeds and swaps them.
     */
    private void setChannelData(final Context context, ChannelResult channel, final ViewHolderHomeHeader holder){
        if(channel.isSubscribed()) {
            holder.subscribe.setVisibility(View.GONE);
            holder.unsubscribe.setVisibility(View.VISIBLE);
        } else {
            holder.subscribe.setVisibility(View.VISIBLE);
            holder.unsubscribe.setVisibility(View.GONE);
        }
        holder.subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a logged-in user can subscribe; for anyone else the click opens
                // AuthActivity and sends no request.
                if(User.getInstance().isLogged()){
                    ChannelViewModel.subscribe(mChannelName, new CallbackResult().done(new DoneCallback<Response<String>>() {
                        @Override
                        public void onDone(Response<String> result) {
                            // Any exception in this block, including from the BaseActivity cast,
                            // is caught and printed, and the steps after it are skipped.
                            try {

                                ((BaseActivity)mContext).showSnackBarMessage(mContext.getString(R.string.subscribe_success), 1);
                                holder.unsubscribe.setVisibility(View.VISIBLE);
                                holder.subscribe.setVisibility(View.GONE);
                                EventBus.getDefault().post(new UpdateSubscribers());

                            }catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }).fail(new FailCallback() {
                        @Override
                        public void onFail(Exception e, Object f) {
                            super.onFail(e, f);
                        }
                    }));


                } else {
                    mContext.startActivity(new Intent(mContext, AuthActivity.class));
                }

            }
        });

        // Unlike subscribe, unsubscribe sends its request without checking the login state.
        holder.unsubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChannelViewModel.unsubscribe(mChannelName, new CallbackResult().done(new DoneCallback<String>() {
                    @Override
                    public void onDone(String result) {
                        ((BaseActivity)mContext).showSnackBarMessage(mContext.getString(R.string.unsubscribe_success), 1);
                        holder.unsubscribe.setVisibility(View.GONE);
                        holder.subscribe.setVisibility(View.VISIBLE);
                        EventBus.getDefault().post(new UpdateSubscribers());
                    }
                }).fail(new FailCallback() {
                    @Override
                    public void onFail(Exception e, Object f) {
                        super.onFail(e, f);
                    }
                }));
            }
        });



        holder.title.setText(channel.getDisplayName());
        ImageLoadHelper.setUserAvatar(context,channel.getAvatar(),holder.avatar);
        if(channel.getHeaderImage() != null){
            ImageLoadHelper.setHeader(context,channel.getHeaderImage().getLarge(),holder.header);
        }

        // Each count is written only when it is present; otherwise the text view keeps its earlier
        // content.
        if(channel.getSubscribersCount() != null){
            holder.subscribersCount.setText(context.getResources().getQuantityString(R.plurals.subscribers, Integer.valueOf(channel.getSubscribersCount()), Integer.valueOf(channel.getSubscribersCount())));
        }
        if (channel.getPostsCount() != null){
            holder.postCount.setText(context.getResources().getQuantityString(R.plurals.posts, Integer.valueOf(channel.getPostsCount()), Integer.valueOf(channel.getPostsCount())));
        }
        if (channel.getViewsCount() != null){
            holder.viewCount.setText(context.getResources().getQuantityString(R.plurals.views, Integer.valueOf(channel.getViewsCount()), Integer.valueOf(channel.getViewsCount())));
        }
    }


}
