/*
 * Hosts the gallery detail screen: open() puts a Gallery into an Intent under the fragment's
 * GALLERY_EXTRA key and starts this activity, and onCreate reads it back and places a
 * WatchGalleryDetailFragment in R.id.container.
 */
package com.dalriza.dalriza.views.screens.media.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.models.Gallery;
import com.dalriza.dalriza.views.screens.base.BaseActivity;

public class WatchGalleryDetailActivity extends BaseActivity {

    Gallery mGallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_gallery);

        ButterKnife.bind(this);

        // Runs only on a fresh start, because after recreation the framework restores the earlier
        // fragment and adding here would stack a second copy.
        if(savedInstanceState == null){
            mGallery = getIntent().getParcelableExtra(WatchGalleryDetailFragment.GALLERY_EXTRA);
            addFragment(R.id.container, WatchGalleryDetailFragment.getInstance(mGallery));
        }

    }

    public static void open(Context context, Gallery gallery){
        final Intent intent = new Intent(context, WatchGalleryDetailActivity.class);
        intent.putExtra(WatchGalleryDetailFragment.GALLERY_EXTRA, gallery);
        context.startActivity(intent);
    }

}
