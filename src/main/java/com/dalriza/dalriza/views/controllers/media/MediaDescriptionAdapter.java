/*
 * Shows the detail header of one gallery or video as the single row of a RecyclerView. On the
 * first bind, setupMedia fetches the media by id through MediaViewModel, using the gallery or the
 * video call as picked by detailMediaType. It stores the result in media, posts it on the EventBus
 * and hands it to initData. initData fills the holder's texts, embeds a comments fragment, adds
 * category and tag bubbles, and wires the like, dislike, subscribe and expand controls; each of
 * these runs its own request and updates the holder from its callback. The isFirstStart flag,
 * shared by both methods, stops later binds from fetching again or adding bubbles twice.
 */
package com.dalriza.dalriza.views.controllers.media;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.callbacks.DoneCallback;
import com.dalriza.dalriza.api.callbacks.FailCallback;
import com.dalriza.dalriza.api.events.UpdateSubscribers;
import com.dalriza.dalriza.api.response.ChannelResult;
import com.dalriza.dalriza.api.response.DislikeResponse;
import com.dalriza.dalriza.api.response.LikeResponce;
import com.dalriza.dalriza.models.Categories;
import com.dalriza.dalriza.models.DetailMedia;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.viewmodels.ChannelViewModel;
import com.dalriza.dalriza.viewmodels.MediaViewModel;
import com.dalriza.dalriza.views.controllers.AbstractRecyclerAdapter;
import com.dalriza.dalriza.views.helpers.CategoriesPrefHelper;
import com.dalriza.dalriza.views.helpers.DateAndTimeParseHelper;
import com.dalriza.dalriza.views.helpers.FacebookCommentsHelperFragment;
import com.dalriza.dalriza.views.helpers.ImageLoadHelper;
import com.dalriza.dalriza.views.screens.auth.AuthActivity;
import com.dalriza.dalriza.views.screens.base.BaseActivity;
import com.dalriza.dalriza.views.screens.main.MainActivity;
import com.dalriza.dalriza.views.widgets.CButton;
import com.dalriza.dalriza.views.widgets.FlowLayout;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class MediaDescriptionAdapter extends AbstractRecyclerAdapter<Object, MediaDescriptionAdapter.MediaHolder> {
    /**
     * Stays true until initData finishes its first pass. setupMedia sends a request only while it
     * is true, and initData builds bubbles only while it is true.
     */
    private boolean isFirstStart = true;
    /**
     * Compared against DetailMedia.GALLERY_TYPE and VIDEO_TYPE to choose the request; any other
     * value makes setupMedia send nothing.
     */
    int detailMediaType;
    Context mContext;
    /**
     * The last media result received. It is set inside the request callback, so it is null until
     * the first response arrives; initData reads its comments link from here.
     */
    DetailMedia media;
    String mediaId;
    /**
     * Filled by casting mContext in setupMedia. Snack bar messages, vote icons and bubble
     * inflation all go through it.
     */
    BaseActivity mBaseActivity;


    public MediaDescriptionAdapter(Context context, int detailMediaType, String mediaId) {
        super(context);
        mContext = context;
        this.detailMediaType = detailMediaType;
        this.mediaId = mediaId;

    }

    /**
     * Inflates item_media_detail with the parent used only for layout params (attachToRoot false),
     * since RecyclerView attaches the view itself.
     */
    @Override
    public MediaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // here we create the instance of ViewHolder for each item
        return new MediaHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_media_detail, parent, false));
    }


    @Override
    public int getItemCount() {
        // Always one row: the whole header is a single item, bound by setupMedia.
        return 1;
    }

    @Override
    public MediaHolder createHolder(View v) {
        // Holders in this adapter come from onCreateViewHolder above, so this returns null and
        // getLayoutId returns 0.
        return null;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }


    @Override
    public void onBindViewHolder(MediaHolder holder, int position) {
        // Every bind goes to setupMedia. After the first successful load that call does nothing,
        // so the holder keeps whatever state its listeners have set.
        setupMedia(holder);
    }



    /**
     * The item-based bind has no work here, because the adapter keeps its data in media rather
     * than in an item list.
     */
    @Override
    public void onBindViewHolder(Object item, MediaHolder holder, int position) {

    }

    /**
     * The holder may be null. The request is still sent and the result is still stored and posted;
     * only initData is skipped. Because isFirstStart turns false only inside initData, every bind
     * that happens before the first response sends another request.
     */
    public void setupMedia(@Nullable final MediaHolder holder) {

        try {
            // A failed cast is printed and ignored, leaving mBaseActivity at its earlier value,
            // which is null on the first call.
            mBaseActivity = (BaseActivity) mContext;
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (isFirstStart) {
            if (detailMediaType == DetailMedia.GALLERY_TYPE) {
                MediaViewModel.galleryInfo(mediaId, new CallbackResult()
                        .done(new DoneCallback<DetailMedia>() {
                            @Override
                            public void onDone(DetailMedia result) {
                                // The media type is stamped on the result so that the like and
                                // dislike listeners in initData can later choose the gallery or
                                // the video endpoint.
                                media = result;
                                media.setMediaType(DetailMedia.GALLERY_TYPE);

                                if (holder != null) {
                                    initData(mContext, media, mediaId, holder);
                                }

                                // Posting the same DetailMedia object lets other EventBus
                                // subscribers receive the loaded media too.
                                EventBus.getDefault().post(result);
                            }
                        })
                        .fail(new FailCallback() {
                            @Override
                            public void onFail(Exception e, Object f) {
                                // Failure goes only to the base FailCallback handling. The row
                                // stays unfilled and isFirstStart stays true, so the next bind
                                // requests the media again.
                                super.onFail(e, f);

                            }
                        }));
            } else if(detailMediaType == DetailMedia.VIDEO_TYPE) {
                MediaViewModel.videoInfo(mediaId,(new CallbackResult()
                        .done(new DoneCallback<DetailMedia>() {
                            @Override
                            public void onDone(DetailMedia result) {
                                media = result;
                                media.setMediaType(DetailMedia.VIDEO_TYPE);
                                if (holder != null) {
                                    initData(mContext, media, mediaId, holder);
                                }
                                EventBus.getDefault().post(result);
                            }




                        })
                        .fail(new FailCallback() {
                            @Override
                            public void onFail(Exception e, Object f) {
                                super.onFail(e, f);


                            }
                        })));

            }
        }
    }


    /**
     * Requires a detailMedia whose channel is non-null, because the name, subscriber count,
     * avatar, click target and subscription state all read it. Texts and listeners are set on
     * every call. Bubbles are added only on the first call, because addView appends and would
     * repeat them.
     */
    private void initData(Context context, final DetailMedia detailMedia, final String mediaId, final MediaHolder holder) {
        holder.title.setText(detailMedia.getTitle());
        holder.watcherCount.setText(String.valueOf(detailMedia.getNumViewed()));
        holder.likeCount.setText(String.valueOf(detailMedia.getNumLikes()));
        holder.dislikeCount.setText(String.valueOf(detailMedia.getNumDislikes()));
        holder.name.setText(detailMedia.getChannel().getDisplayName());
        holder.description.setText(detailMedia.getDescription());
        holder.uploadDate.setText(DateAndTimeParseHelper.setVideoDate(detailMedia.getPublicshingDate()));
        holder.subsCount.setText(detailMedia.getChannel().getNumSubscribers());

// setup Facebook Comments
        try {

            // The comments fragment is added only when the hosting activity has an
            // flFacebookContainer view. replace drops any earlier fragment there, and
            // commitNowAllowingStateLoss runs the transaction at once, even after state was saved.
            // Any exception in this block, such as a failed cast, is swallowed so the rest of the
            // binding still runs.
            if(((BaseActivity)mContext).findViewById(R.id.flFacebookContainer) != null) {
                ((BaseActivity) mContext).getSupportFragmentManager().beginTransaction()
                        .replace(R.id.flFacebookContainer,
                                FacebookCommentsHelperFragment.newInstance(media.getFbCommentsHref()))
                        .commitNowAllowingStateLoss();
            }

        } catch (Exception e) {
        }

// setup Category bubbles
        if(isFirstStart) {
            // Checks each stored category against each category id of the media. Both sides are
            // turned into Integer before equals, so ids compare by value. For example, with stored
            // ids 3 and 7 and media categories [7], only stored category 7 gets a bubble, and
            // bubbles follow stored order. A non-numeric string id makes Integer.valueOf throw
            // NumberFormatException.
            for (int i = 0; i < CategoriesPrefHelper.load().getCategories().size(); i++) {
                for (int j = 0; j < detailMedia.getCategories().size(); j++) {
                    if (Integer.valueOf(detailMedia.getCategories().get(j))
                            .equals(Integer.valueOf(CategoriesPrefHelper.load().getCategories().get(i).getId()))) {
                        CategoriesPrefHelper.load().getCategories();
                        setupCategoriesBubble(CategoriesPrefHelper.load().getCategories().get(i), holder);
                    }
                }
            }
        }

        holder.flClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.openChannel(mContext,detailMedia.getChannel().getUserName(),detailMedia.getChannel().getDisplayName());
            }
        });

// setup tag bubbles
        if(isFirstStart) {
            // One bubble per tag, in list order.
            for (int i = 0; i < detailMedia.getTags().size(); i++) {
                setupTagsBubble(detailMedia.getTags().get(i), holder);
            }
        }

        // From here on, later calls skip both bubble loops, and setupMedia stops sending requests.
        isFirstStart = false;

        ImageLoadHelper.setUserAvatar(context, detailMedia.getChannel().getAvatar(), holder.avatar);
        holder.showHiddenDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.hiddenMediaDescription.setVisibility(View.VISIBLE);
                holder.showHiddenDescription.setVisibility(View.GONE);
                // notifyDataSetChanged rebinds the row, which reaches setupMedia. That call does
                // nothing now that isFirstStart is false, so the visibility just set is kept.
                notifyDataSetChanged();
            }
        });

        holder.hideHiddenDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.hiddenMediaDescription.setVisibility(View.GONE);
                holder.showHiddenDescription.setVisibility(View.VISIBLE);
                notifyDataSetChanged();
            }
        });

        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type stamped in setupMedia picks the endpoint; anything other than a gallery
                // is sent as a video vote.
                if(detailMedia.getMediaType() == DetailMedia.GALLERY_TYPE) {
                    sendGalleryLike(mediaId, holder);
                } else {
                    sendVideoLike(mediaId, holder);
                }
            }
        });

        holder.dislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(detailMedia.getMediaType() == DetailMedia.GALLERY_TYPE) {
                    sendGalleryDislike(mediaId, holder);
                } else {
                    sendVideoDislike(mediaId, holder);
                }
            }
        });

        // On the user's own channel, neither button is shown. Otherwise both visibilities wait for
        // channelInfo to report whether the user is subscribed. If that call fails, only a debug
        // log is written and the buttons keep their current visibility.
        if (User.getInstance().getUsername().equals(detailMedia.getChannel().getUserName())) {
            holder.btnSubscribe.setVisibility(View.GONE);
            holder.btnUnsubscribe.setVisibility(View.GONE);
        } else {
            ChannelViewModel.channelInfo(detailMedia.getChannel().getUserName(),
                    new CallbackResult()
                            .done(new DoneCallback<ChannelResult>() {
                                @Override
                                public void onDone(ChannelResult res) {
                                    if (res.isSubscribed()) {
                                        holder.btnSubscribe.setVisibility(View.GONE);
                                        holder.btnUnsubscribe.setVisibility(View.VISIBLE);
                                    } else {
                                        holder.btnSubscribe.setVisibility(View.VISIBLE);
                                        holder.btnUnsubscribe.setVisibility(View.GONE);
                                    }
                                }
                            }).fail(new FailCallback() {
                        @Override
                        public void onFail(Exception e, Object f) {
                            super.onFail(e, f);
                            Log.d("HeaderChannel", "onFail");
                        }
                    }));
        }

        holder.btnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to AuthActivity instead of subscribe being called.
                if(User.getInstance().isLogged()) {
                    ChannelViewModel.subscribe(detailMedia.getChannel().getUserName(),
                            new CallbackResult()
                                    .done(new DoneCallback<Response<String>>() {
                                        @Override
                                        public void onDone(Response<String> result) {
                                            // On success the two buttons swap, and
                                            // UpdateSubscribers is posted so other subscribers can
                                            // refresh. The subscriber count text in this row is
                                            // not changed here.
                                            mBaseActivity.showSnackBarMessage(context.getString(R.string.subscribe_success), 1);
                                            holder.btnUnsubscribe.setVisibility(View.VISIBLE);
                                            holder.btnSubscribe.setVisibility(View.GONE);
                                            EventBus.getDefault().post(new UpdateSubscribers());
                                        }
                                    })
                                    .fail(new FailCallback() {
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

        holder.btnUnsubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Success mirrors subscribe: a snack bar, the button swap and an UpdateSubscribers
                // event.
                ChannelViewModel.unsubscribe(detailMedia.getChannel().getUserName(), new CallbackResult()
                        .done(new DoneCallback<String>() {
                            @Override
                            public void onDone(String result) {
                                ((BaseActivity) mContext).showSnackBarMessage(mContext.getString(R.string.unsubscribe_success), 1);
                                holder.btnUnsubscribe.setVisibility(View.GONE);
                                holder.btnSubscribe.setVisibility(View.VISIBLE);
                                EventBus.getDefault().post(new UpdateSubscribers());
                            }
                        })
                        .fail(new FailCallback() {
                            @Override
                            public void onFail(Exception e, Object f) {
                                super.onFail(e, f);
                            }
                        }));
            }
        });
    }

    /**
     * On success, the like count shown is the one the server returns, not a local increment, and
     * the icons switch to liked. Any failure is reported as having already voted for the gallery.
     */
    private void sendGalleryLike(String mediaId, final MediaHolder holder) {
        MediaViewModel.sendGalleryLike(mediaId, new CallbackResult().done(new DoneCallback<LikeResponce>() {
            @Override
            public void onDone(LikeResponce result) {
                holder.likeCount.setText(String.valueOf(result.getLikeCount()));
                setLike(holder);
            }
        }).fail(new FailCallback() {
            @Override
            public void onFail(Exception e, Object f) {
                super.onFail(e, f);
                showGalleryError();
            }
        }));
    }

    /**
     * Same flow as sendGalleryLike, but for dislikes: the server count goes into dislikeCount,
     * setDislike sets the icons, and any failure is shown as already voted.
     */
    private void sendGalleryDislike(String mediaId, final MediaHolder holder) {
        MediaViewModel.sendGalleryDislike(mediaId, new CallbackResult().done(new DoneCallback<DislikeResponse>() {
            @Override
            public void onDone(DislikeResponse result) {
                holder.dislikeCount.setText(String.valueOf(result.getDislikeCount()));
                setDislike(holder);
            }
        }).fail(new FailCallback() {
            @Override
            public void onFail(Exception e, Object f) {
                super.onFail(e, f);
                showGalleryError();
            }
        }));
    }

    /**
     * Video counterpart of sendGalleryLike; only the endpoint and the error message differ.
     */
    private void sendVideoLike(String mediaId, final MediaHolder holder) {
        MediaViewModel.sendVideoLike(mediaId, new CallbackResult().done(new DoneCallback<LikeResponce>() {
            @Override
            public void onDone(LikeResponce result) {
                holder.likeCount.setText(String.valueOf(result.getLikeCount()));
                setLike(holder);
            }
        }).fail(new FailCallback() {
            @Override
            public void onFail(Exception e, Object f) {
                super.onFail(e, f);
                showVideoError();
            }
        }));
    }

    /**
     * Video counterpart of sendGalleryDislike; only the endpoint and the error message differ.
     */
    private void sendVideoDislike(String mediaId, final MediaHolder holder) {
        MediaViewModel.sendVideoDislike(mediaId, new CallbackResult().done(new DoneCallback<DislikeResponse>() {
            @Override
            public void onDone(DislikeResponse result) {
                holder.dislikeCount.setText(String.valueOf(result.getDislikeCount()));
                setDislike(holder);
            }
        }).fail(new FailCallback() {
            @Override
            public void onFail(Exception e, Object f) {
                super.onFail(e, f);
                showVideoError();
            }
        }));
    }

    /**
     * Both error helpers go through mBaseActivity, so they rely on the cast in setupMedia having
     * succeeded.
     */
    private void showVideoError() {
        mBaseActivity.showSnackBarMessage(mBaseActivity.getString(R.string.you_already_voted_for_this_video), 0);
    }

    private void showGalleryError() {
        mBaseActivity.showSnackBarMessage(mBaseActivity.getString(R.string.you_already_voted_for_this_gallery), 0);
    }

    /**
     * Each call appends one more bubble view to the categories FlowLayout.
     */
    private void setupCategoriesBubble(Categories categories, final MediaHolder mediaHolder) {
        mediaHolder.mCategoriesLayout.addView(createCategoriesContactLinearLayout(categories));
    }

    private void setupTagsBubble(String string, final MediaHolder mediaHolder) {
        mediaHolder.mTagsLayout.addView(createTagsContactLinearLayout(string));
    }

    /**
     * Inflates item_tag with no parent, so the RelativeLayout gets layout params only when addView
     * places it. The delete icon of the shared tag layout is hidden, and tapping the text opens
     * the category.
     */
    public RelativeLayout createCategoriesContactLinearLayout(final Categories categories) {

        RelativeLayout inflate = (RelativeLayout) mBaseActivity.getLayoutInflater().inflate(R.layout.item_tag, null);

        TextView tv = inflate.findViewById(R.id.tag);
        ImageView iv = inflate.findViewById(R.id.delete_tag);
        tv.setText(categories.getTitle());
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.openCategories(mContext, categories);
            }
        });
        iv.setVisibility(View.GONE);

        return inflate;
    }

    /**
     * Builds the same item_tag bubble for a tag string; tapping it runs a search for that exact
     * text.
     */
    public RelativeLayout createTagsContactLinearLayout(final String text) {

        RelativeLayout inflate = (RelativeLayout) mBaseActivity.getLayoutInflater().inflate(R.layout.item_tag, null);

        TextView tv = inflate.findViewById(R.id.tag);
        ImageView iv = inflate.findViewById(R.id.delete_tag);
        tv.setText(text);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.openSearch(mContext, text);
            }
        });
        iv.setVisibility(View.GONE);

        return inflate;
    }

    /**
     * Shows the like as chosen and greys out dislike; setDislike does the reverse. Icons change
     * only after a successful vote, and nothing in this adapter resets them.
     */
    private void setLike(MediaHolder holder) {
        holder.like.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.vote_liked));
        holder.dislike.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.vote_unlike_disabled));
    }

    private void setDislike(MediaHolder holder) {
        holder.dislike.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.vote_unliked));
        holder.like.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.vote_like_disabled));
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class MediaHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivLike)
        ImageView like;
        @BindView(R.id.ivDislike)
        ImageView dislike;
        @BindView(R.id.tvLike)
        TextView likeCount;
        @BindView(R.id.tvDislike)
        TextView dislikeCount;
        @BindView(R.id.categories_flow_layout)
        FlowLayout mCategoriesLayout;
        @BindView(R.id.tags_flow_layout)
        FlowLayout mTagsLayout;
        @BindView(R.id.btnSubscribe)
        CButton btnSubscribe;
        @BindView(R.id.btnUnsubscribe)
        CButton btnUnsubscribe;
        @BindView(R.id.avatar)
        ImageView avatar;
        @BindView(R.id.tvMediaTitle)
        TextView title;
        @BindView(R.id.tvWatcherCount)
        TextView watcherCount;
        @BindView(R.id.tvName)
        TextView name;
        @BindView(R.id.tvSubsCount)
        TextView subsCount;
        @BindView(R.id.tvDescription)
        TextView description;
        @BindView(R.id.tvUploadDate)
        TextView uploadDate;
        @BindView(R.id.show_hidden_layout)
        ImageView showHiddenDescription;
        @BindView(R.id.hide_hidden_layout)
        ImageView hideHiddenDescription;
        @BindView(R.id.hidden_media_description)
        LinearLayout hiddenMediaDescription;
        @BindView(R.id.flClick)
        FrameLayout flClick;

        public MediaHolder(View itemView) {
            super(itemView);
            // Binds every @BindView field to the view with that id under itemView; the holder's
            // fields are usable only after this runs.
            ButterKnife.bind(this, itemView);
        }
    }


}
