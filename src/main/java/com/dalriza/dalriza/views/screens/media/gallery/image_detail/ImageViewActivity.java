/*
 * Reads the image list, gallery id and start position from the intent and builds a pager whose
 * pages are bare ImageViews created on demand. Each page's URL is fetched asynchronously, so a
 * page stays empty until its request returns.
 */
package com.dalriza.dalriza.views.screens.media.gallery.image_detail;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.callbacks.DoneCallback;
import com.dalriza.dalriza.models.Image;
import com.dalriza.dalriza.viewmodels.MediaViewModel;
import com.dalriza.dalriza.views.helpers.ImageLoadHelper;
import com.dalriza.dalriza.views.screens.base.BaseActivity;

import java.util.List;

/**
 * Full-screen pager over a gallery's images, opened by GalleryFragment at the image tapped. Each
 * page asks /gallery/content for its image URL, as GalleryPageFragment does, and shows it large.
 */
public class ImageViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        // Must be present: getCount reads its size directly, so a missing list would fail on the
        // first layout.
        final List<Image> images = getIntent().getParcelableArrayListExtra("extra_photo_list");
        final String galleryId = getIntent().getStringExtra("extra_gallery_id");
        ViewPager pager = (ViewPager) findViewById(R.id.vpImages);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so the view and
                // key match by identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final ImageView imageView = new ImageView(ImageViewActivity.this);
                // Attached at once so the pager can lay the page out; the callback below keeps a
                // reference and fills it whenever the URL arrives.
                container.addView(imageView);
                // Asks for this position's image by its id within the gallery; the URL comes back
                // in onDone.
                MediaViewModel.galleryContent(galleryId, images.get(position).getId(), new CallbackResult()
                        .done(new DoneCallback<String>() {
                            @Override
                            public void onDone(String url) {
                                ImageLoadHelper.setLargeVideoFromUrl(getApplicationContext(), url, imageView);
                            }
                        }));
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Undoes the addView from instantiateItem when a page leaves the pager's kept
                // range; scrolling back builds a new view and requests the URL again.
                container.removeView((View) object);
            }
        });
        // Defaults to the first page when no position is passed; called after setAdapter so the
        // pager has pages to move to.
        pager.setCurrentItem(getIntent().getIntExtra("extra_photo_position", 0));
    }
}
