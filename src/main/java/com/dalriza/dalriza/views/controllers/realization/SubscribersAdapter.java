/*
 * Fills each subscriber row with an avatar, display name and subscriber count, and wires two taps.
 * Tapping the avatar opens that user's channel through MainActivity. Tapping unsubscribe asks
 * ChannelViewModel to drop the subscription. On a successful reply the subscriber is removed from
 * the adapter's mData list, the recycler adapter is refreshed, and a SubscribeEvent with the user
 * name is posted on the default EventBus. The row layout and holder type are handed to the base
 * adapter through getLayoutId and createHolder.
 */
package com.dalriza.dalriza.views.controllers.realization;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.callbacks.DoneCallback;
import com.dalriza.dalriza.api.callbacks.FailCallback;
import com.dalriza.dalriza.api.events.SubscribeEvent;
import com.dalriza.dalriza.models.Subscriber;
import com.dalriza.dalriza.viewmodels.ChannelViewModel;
import com.dalriza.dalriza.views.controllers.AbstractRecyclerAdapter;
import com.dalriza.dalriza.views.helpers.ImageLoadHelper;
import com.dalriza.dalriza.views.screens.main.MainActivity;

import org.greenrobot.eventbus.EventBus;

public class SubscribersAdapter extends AbstractRecyclerAdapter<Subscriber, SubscribersAdapter.Holder> {

    /**
     * Context kept for avatar loading and for opening the channel screen from a tap.
     */
    Context mContext;

    public SubscribersAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public Holder createHolder(View v) {
        return new Holder(v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_subscriber;
    }

    @Override
    public void onBindViewHolder(final Subscriber item, final Holder holder,final int position) {
        ImageLoadHelper.setUserAvatar(mContext, item.getAvatarUrl(), holder.avatar);
        holder.name.setText(item.getDisplayName());
        holder.count.setText(String.valueOf(item.getNumSubscribers()));
        // Holders are reused for other items, so a new listener is set on every bind and replaces
        // the one that pointed at the row's previous subscriber.
        holder.unsubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback captures the bound item, not the holder's current position.
                ChannelViewModel.unsubscribe(item.getUserName(), new CallbackResult()
                        .done(new DoneCallback<String>() {
                            @Override
                            public void onDone(String result) {
                                // The reply may arrive after the list has shrunk or shifted, so
                                // the item is removed by itself, not by its bound position; if it
                                // is no longer listed, the list is left untouched.
                                if (mData.remove(item)) {
                                    getRecyclerViewAdapter().data();
                                    // The event is posted only when the item was actually in the
                                    // list, so a repeated reply for the same subscriber does not
                                    // post it twice.
                                    EventBus.getDefault().post(new SubscribeEvent(item.getUserName()));
                                }
                            }
                        }).fail(new FailCallback(){
                            @Override
                            public void onFail(Exception t, Object error) {
                                // A failure is passed on to the base FailCallback handling, and
                                // mData and the list are left unchanged.
                                super.onFail(t, error);
                            }
                        }));
            }
        });

        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the item captured at bind time, so the channel opened is the one shown when
                // the row was last bound.
                MainActivity.openChannel(mContext,item.getUserName(),item.getDisplayName());
            }
        });

    }


    /**
     * Holds the five views of one row. ButterKnife.bind fills the annotated fields from itemView,
     * so every id here must exist in item_subscriber with a matching view type.
     */
    static class Holder extends RecyclerView.ViewHolder {
        @BindView(R.id.root)
        LinearLayout root;
        @BindView(R.id.ivAvatar)
        ImageView avatar;
        @BindView(R.id.tvName)
        TextView name;
        @BindView(R.id.tvCount)
        TextView count;
        @BindView(R.id.btnUnsubscribe)
        Button unsubscribe;

        public Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
