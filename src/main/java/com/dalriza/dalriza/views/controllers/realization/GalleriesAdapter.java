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
import com.dalriza.dalriza.models.Gallery;
import com.dalriza.dalriza.views.controllers.AbstractRecyclerAdapter;
import com.dalriza.dalriza.views.helpers.ImageLoadHelper;
import com.dalriza.dalriza.views.helpers.PopupMenuHelper;
import com.dalriza.dalriza.views.screens.main.MainActivity;

/**
 * Row adapter for galleries; tapping the row opens the gallery and the menu only offers share.
 */
public class GalleriesAdapter extends AbstractRecyclerAdapter<Gallery, GalleriesAdapter.Holder> {

    Context mContext;
    ImageLoadHelper mImageLoadHelper;
    PopupMenu popupMenu;

    public GalleriesAdapter(Context context) {
        super(context);
        mContext = context;
        mImageLoadHelper = new ImageLoadHelper();
    }

    @Override
    public Holder createHolder(View itemView) {
        return new Holder(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_galleries;
    }

    @Override
    public void onBindViewHolder(final Gallery item, Holder holder, int position) {
        holder.name.setText(item.getTitle());
        holder.count.setText(String.valueOf(item.getAlbum_viewed()));
        holder.photoCount.setText(String.valueOf(item.getPhotos_amount()));
        if (item.getScreens() != null){
            mImageLoadHelper.setSmallVideoScreen(mContext, item.getScreens().getMiddle(), holder.photo);
        } else {
            Glide.clear(holder.photo);
        }
        popupMenu = PopupMenuHelper.showPopup((AppCompatActivity)mContext, holder.menu);
        // Display name wins over username; if both are empty the channel label is cleared.
        if (!TextUtils.isEmpty(item.getDisplay_name())){
            holder.tvChannelName.setText(item.getDisplay_name());
        } else if (!TextUtils.isEmpty(item.getUsername())) {
            holder.tvChannelName.setText(item.getUsername());
        } else {
            holder.tvChannelName.setText("");
        }
        PopupMenuHelper.setShare((AppCompatActivity)mContext, item.getViewPageUrl(), popupMenu, item.getTitle());
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.open(mContext, item);
            }
        });
    }

    @Override
    public void onViewRecycled(Holder holder) {
        Glide.clear(holder.photo);
        super.onViewRecycled(holder);
    }

    /**
     * View references are filled by ButterKnife from R.layout.item_galleries.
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
        @BindView(R.id.tvPhotoCount)
        TextView photoCount;
        @BindView(R.id.ivPhotoScreen)
        ImageView photo;
        @BindView(R.id.menu)
        ImageView menu;
        @BindView(R.id.ivEyeSmall)
        ImageView ivEyeSmall;
        @BindView(R.id.tvChannelName)
        TextView tvChannelName;

        public Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }


    }

}
