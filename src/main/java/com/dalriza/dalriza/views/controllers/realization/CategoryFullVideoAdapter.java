/*
 * Binds Video items to rows of a category list: title, view count, channel name, duration, preview
 * image, an overflow popup menu and tap handlers. AbstractRecyclerAdapter supplies mData, isMy()
 * and getRecyclerViewAdapter(), and it uses createHolder and getLayoutId to build rows. When
 * isMy() is true the row's menu, status badge and tap behaviour are chosen from
 * item.isStatusActive(); otherwise every row gets a share-only menu and opens the video on tap.
 * The context is cast to AppCompatActivity, BaseActivity and passed to MainActivity, so it must be
 * an activity that is all of these.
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
import com.dalriza.dalriza.models.Video;
import com.dalriza.dalriza.views.controllers.AbstractRecyclerAdapter;
import com.dalriza.dalriza.views.helpers.DateAndTimeParseHelper;
import com.dalriza.dalriza.views.helpers.ImageLoadHelper;
import com.dalriza.dalriza.views.helpers.PopupMenuHelper;
import com.dalriza.dalriza.views.screens.base.BaseActivity;
import com.dalriza.dalriza.views.screens.main.MainActivity;

public class CategoryFullVideoAdapter extends AbstractRecyclerAdapter<Video, CategoryFullVideoAdapter.Holder> {

    /**
     * Kept so it can be cast to the activity types needed for popups and snackbars, and to resolve
     * strings, colours and drawables.
     */
    Context mContext;
    /**
     * Overwritten on every bind, so it only holds the menu of the row bound most recently; each
     * row's menu setup reads it right after it is assigned.
     */
    PopupMenu popupMenu;

    public CategoryFullVideoAdapter(Context context) {
        super(context);
        mContext = context;
    }
    @Override
    public Holder createHolder(View v) {
        // The Holder constructor binds the child views, so the returned holder is ready for
        // onBindViewHolder.
        return new Holder(v);
    }
    @Override
    public int getLayoutId() {
        return R.layout.item_category_full_video;
    }
    @Override
    public void onBindViewHolder(Video item, Holder holder, int position) {
        holder.name.setText(item.getTitle());
        // The view count is shown as a plain integer, e.g. 1500 gives "1500".
        holder.count.setText(String.valueOf(item.getVideo_viewed()));
        // An empty or null display name falls back to the username.
        if (!TextUtils.isEmpty(item.getDisplay_name())){
            holder.tvChannelName.setText(item.getDisplay_name());
        }else{
            holder.tvChannelName.setText(item.getUsername());
        }
        // A zero duration leaves the label blank instead of formatting it.
        if (item.getDuration() != 0) {
            holder.duration.setText(DateAndTimeParseHelper.secToTime(item.getDuration()));
        } else {
            holder.duration.setText("");
        }
        // A new popup is attached to this row's menu icon on each bind.
        popupMenu  = PopupMenuHelper.showPopup(((AppCompatActivity) mContext), holder.menu);
        // Holders are recycled, so old tap listeners are removed first; without this, an ERROR or
        // DELETING row reusing an openable holder would still open the previous video.
        holder.name.setOnClickListener(null);
        holder.videoScreen.setOnClickListener(null);

        // Status 3 and 0 rows get share, edit and delete plus the open action; 1 shows a wait
        // message on tap; 2 and 4 only show a status badge and open nothing.
        if (isMy()) {
            if (item.isStatusActive() == Video.OTHER) {
                // Active rows show no status badge.
                holder.tvStatus.setVisibility(View.GONE);
                PopupMenuHelper.setShareEditDelete(((AppCompatActivity) mContext),
                        item.getViewPageUrl(),
                        item.getVideo_id(),
                        DetailMedia.VIDEO_TYPE, popupMenu, new IMediaDelete() {
                            @Override
                            public void mediaDelete() {
                                // Removed by item, as rows may have shifted since this one was
                                // bound.
                                mData.remove(item);
                                // When a wrapping adapter is present, its data() is called;
                                // otherwise this adapter refreshes itself.
                                if (getRecyclerViewAdapter()!=null)
                                    getRecyclerViewAdapter().data();
                                else notifyDataSetChanged();
                            }
                        }, item.getTitle());
                // The same object is passed to MainActivity.open on tap, so the opened screen
                // receives it with the mine flag set.
                item.setMy(true);
                onClick(item, holder);

            } else if (item.isStatusActive() == Video.DISABLED) {
                // Disabled rows keep a grey badge but still open on tap.
                setDisable(holder, R.color.mc_grey42, mContext.getString(R.string.disabled));
                // Without screens the disabled row gets no share, edit or delete entries.
                if (item.getScreens() != null) {
                    PopupMenuHelper.setShareEditDelete(((AppCompatActivity) mContext),
                            item.getViewPageUrl(),
                            item.getVideo_id(),
                            DetailMedia.VIDEO_TYPE, popupMenu, new IMediaDelete() {
                                @Override
                                public void mediaDelete() {
                                    mData.remove(item);
                                    if (getRecyclerViewAdapter()!=null)
                                        getRecyclerViewAdapter().data();
                                    else notifyDataSetChanged();
                                }
                            }, item.getTitle());
                }
                onClick(item, holder);
            } else if (item.isStatusActive() == Video.ERROR) {
                // ERROR and DELETING rows only get a badge, and the listeners cleared above leave
                // them with no tap action.
                setDisable(holder, R.color.mc_red, mContext.getString(R.string.error));
            } else if (item.isStatusActive() == Video.IN_PROGRESS) {
                // IN_PROGRESS rows answer taps with a wait message instead of opening.
                onClickWait(holder, R.color.colorAccent, mContext.getString(R.string.processing));
            } else if (item.isStatusActive() == Video.DELETING) {
                setDisable(holder, R.color.media_delete,mContext.getString(R.string.deleting));
            }
        } else {
            // For someone else's videos, the badge is hidden and the menu only offers sharing.
            holder.tvStatus.setVisibility(View.GONE);
            PopupMenuHelper.setShare(((AppCompatActivity) mContext),
                    item.getViewPageUrl(),
                    popupMenu, item.getTitle());

            onClick(item, holder);
        }

        // Without screens the preview is cleared.
        if (item.getScreens() != null)
            ImageLoadHelper.setMediumVideoFromUrl(mContext,item.getScreens().getPreview(),holder.videoScreen);
        else
            Glide.clear(holder.videoScreen);
    }

    /**
     * Shows the badge with the given text; the colour resource id is resolved as a drawable to
     * fill its background.
     */
    private void setDisable(Holder holder, int color, String text) {
        holder.tvStatus.setVisibility(View.VISIBLE);
        holder.tvStatus.setBackground(ContextCompat.getDrawable(mContext, color));
        holder.tvStatus.setText(text);
    }

    /**
     * Replaces the tap listeners on the menu icon, title and preview with ones that show the wait
     * message, then shows the badge.
     */
    private void onClickWait(Holder holder, int color, String text) {
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) mContext).showSnackBarMessage(mContext.getString(R.string.video_wait),1);
            }
        });
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) mContext).showSnackBarMessage(mContext.getString(R.string.video_wait),1);
            }
        });
        holder.videoScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) mContext).showSnackBarMessage(mContext.getString(R.string.video_wait),1);
            }
        });
        setDisable(holder, color,text);
    }

    /**
     * Title and preview both open MainActivity with the item.
     */
    private void onClick(Video item, Holder holder) {
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.open(mContext,item);
            }
        });
        holder.videoScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.open(mContext,item);
            }
        });
    }

    /**
     * The annotated fields are filled by ButterKnife.bind using the listed ids and are nulled
     * again when the binding is unbound.
     */
    static class Holder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvName)
        TextView name;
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
        @BindView(R.id.tvChannelName)
        TextView tvChannelName;

        public Holder(View itemView) {
            super(itemView);
            // This must run in the constructor, because onBindViewHolder reads these fields
            // without null checks.
            ButterKnife.bind(this, itemView);
        }
    }

}
