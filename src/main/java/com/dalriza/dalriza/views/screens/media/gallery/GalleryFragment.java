/*
 * Shows one album as a swipeable pager of image pages, with an ad banner above and a description
 * panel that fades as the hosting draggable view moves. The album comes from either a Gallery or a
 * FavContentData argument, and every album id, name or URL lookup takes the Gallery when it is
 * non-null. onCreateView binds the views, inserts the ad and starts loadData, whose callback
 * builds the pager in setupPager; each page change then posts a DescriptionEvent for the current
 * image. EventBus events received between onStart and onStop decide whether the pager is shown and
 * ads are loaded, while onChangePosition reaches the visible page's controls through the adapter's
 * tag lookup.
 */
package com.dalriza.dalriza.views.screens.media.gallery;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.pedrovgs.DraggableView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dalriza.dalriza.R;
import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.callbacks.DoneCallback;
import com.dalriza.dalriza.api.callbacks.FailCallback;
import com.dalriza.dalriza.api.events.DescriptionEvent;
import com.dalriza.dalriza.api.events.FilterIsChanged;
import com.dalriza.dalriza.api.events.ResizeEvent;
import com.dalriza.dalriza.models.DetailMedia;
import com.dalriza.dalriza.models.FavContentData;
import com.dalriza.dalriza.models.Gallery;
import com.dalriza.dalriza.models.Image;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.search.dialog_helper.FamilyFilterDialogFragment;
import com.dalriza.dalriza.viewmodels.MediaViewModel;
import com.dalriza.dalriza.views.helpers.AdsHelper;
import com.dalriza.dalriza.views.screens.main.MainActivity;
import com.dalriza.dalriza.views.screens.media.gallery.image_detail.ImageViewActivity;
import com.dalriza.dalriza.views.widgets.AspectRatioFrameLayout;
import com.dalriza.dalriza.views.widgets.CLinerLayout;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GalleryFragment extends Fragment implements DraggableView.OnVerticalPositionListener {
    /**
     * Argument keys for the two newInstance factories; onCreate reads whichever is present, and
     * the ternaries below fall back to mFavContentData whenever mGallery is null.
     */
    private static final String DATA_GALLERY = "data_gallery";
    private static final String DATA_FAVCONTENTDATA = "data_FavContentData";

    /**
     * Stays null until the loaded detail has at least one image, which is why hideControlls and
     * showControlls test it first.
     */
    GalleryFragmentPagerAdapter mPagerAdapter;

    @BindView(R.id.vpGalleryPager)
    ViewPager mPager;
    @BindView(R.id.indicator)
    CircleIndicator mIndicator;
    @BindView(R.id.imageRatio)
    AspectRatioFrameLayout ratioFrameLayout;
    @BindView(R.id.llImageDescription)
    LinearLayout mLinearLayout;
    AdView adView;
    private Gallery mGallery;
    private FavContentData mFavContentData;
    /**
     * Image list of the loaded detail, assigned in the adapter's constructor; both the adapter and
     * openImage read it, so it is null before setupPager builds the adapter.
     */
    private List<Image> mImages;
    /**
     * Cached measured height of the description panel used by onChangePosition; zero means measure
     * again, and each page change resets it to zero.
     */
    private int mLayoutHeight;
    private DetailMedia mDetailMedia;
    /**
     * Lets the family filter dialog be shown at most once per fragment instance.
     */
    boolean isFirstStart = true;
    GestureDetector tapGestureDetector;
    /**
     * Detail loaded by loadData; null until the done callback runs, and it stays null if the
     * request fails.
     */
    DetailMedia mDetailGallery;
    @BindView(R.id.gContainer)
    CLinerLayout container;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey(DATA_GALLERY))
                mGallery = getArguments().getParcelable(DATA_GALLERY);
            if (getArguments().containsKey(DATA_FAVCONTENTDATA))
                mFavContentData = getArguments().getParcelable(DATA_FAVCONTENTDATA);
        }
    }

    /**
     * The Handler is created on the thread calling loadData, which is onCreateView's thread, so
     * the delayed setupPager runs on that thread's looper.
     */
    private void loadData() {
        Handler handler = new Handler();
        MediaViewModel.galleryInfo(mGallery != null ? mGallery.getAlbum_id() : mFavContentData.getAlbumId(), new CallbackResult()
                .done(new DoneCallback<DetailMedia>() {
                    @Override
                    public void onDone(DetailMedia result) {
                        mDetailGallery = result;
                        // The gallery media type is set on the loaded detail before anything else
                        // reads it.
                        mDetailGallery.setMediaType(DetailMedia.GALLERY_TYPE);
                        // setupPager is posted 10 ms later on this thread's looper rather than
                        // being called inline from the callback; by then the gallery may have been
                        // closed, and its view is gone.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() != null) setupPager();
                            }
                        }, 10);

                    }
                })
                .fail(new FailCallback() {
                    @Override
                    public void onFail(Exception e, Object failure) {
                        // On failure nothing is built: mPagerAdapter stays null and the pager
                        // keeps no adapter.
                        super.onFail(e, failure);
                    }
                }));

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery_view_pager, container, false);
        ButterKnife.bind(this, view);
        // The ad takes the full width and is 50 dp high; it goes at index 0 so it sits above the
        // rest of the container.
        adView = AdsHelper.createAds(getContext(),new AdSize(AdSize.FULL_WIDTH, 50),true);
        // Created before the detail is known; it is filled by loadAds once a DetailMedia with tags
        // arrives.
        this.container.addView(adView,0);
        // Hiding with GONE here matters later: onChangePosition and the fade logic leave a GONE ad
        // untouched, so it stays hidden while landscape.
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            adView.setVisibility(View.GONE);
        }
        // The empty listener makes the container clickable, so taps on its background are consumed
        // here and do not pass to views beneath.
        this.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        loadData();
        ratioFrameLayout.setAspectRatio(1.78f);
        // Resets the container and panel backgrounds to full opacity, since onChangePosition
        // lowers the container's background alpha while dragging.
        Drawable drawable = this.container.getBackground();
        if (drawable != null) {
            if (mLinearLayout != null)
                if (mLinearLayout.getBackground() != null)
                    mLinearLayout.getBackground().setAlpha(255);
            drawable.setAlpha(255);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume replaces the panel background with the white color resource.
        mLinearLayout.setBackground(ContextCompat.getDrawable(getContext(), R.color.white));
    }

    /**
     * Runs from the delayed post after the detail loads, and builds the adapter only when the
     * detail has at least one image. The tap detector is attached here, so taps open the viewer
     * only once the pager has content.
     */
    private void setupPager() {
        Log.d("GalleryFragment", "mDetailGallery.getListImages().size(): " + mDetailGallery.getListImages().size());
        if (mDetailGallery != null && mDetailGallery.getListImages().size() > 0
                ) {
            mPagerAdapter = new GalleryFragmentPagerAdapter(getChildFragmentManager(), mDetailGallery.getListImages());
            mPager.setAdapter(mPagerAdapter);
            mPagerAdapter.notifyDataSetChanged();
            // Posts page 0's description directly, since the listener added below reports only
            // later page selections.
            EventBus.getDefault().post(new DescriptionEvent(mDetailGallery.getListImages().get(0).getDescription()));
            mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    Log.d("GalleryFragment", "position: " + position);
                    EventBus.getDefault().post(new DescriptionEvent(mDetailGallery.getListImages().get(position).getDescription()));
                    // Forces the next onChangePosition to re-measure the panel, whose height may
                    // differ for the new page's description.
                    mLayoutHeight = 0;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            mIndicator.setViewPager(mPager);
            tapGestureDetector = new GestureDetector(getContext(), new TapGestureListener());
            mPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    tapGestureDetector.onTouchEvent(event);
                    // Returning false leaves every event to the pager's own handling, so swiping
                    // still works; the detector only watches for confirmed single taps.
                    return false;
                }
            });
        }
    }

    /**
     * Wraps the Gallery in the fragment's arguments, which onCreate reads back.
     */
    public static GalleryFragment newInstance(Gallery gallery) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(DATA_GALLERY, gallery);
        GalleryFragment mediaFragment = new GalleryFragment();
        mediaFragment.setArguments(bundle);
        return mediaFragment;
    }

    public static GalleryFragment newInstance(FavContentData gallery) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(DATA_FAVCONTENTDATA, gallery);
        GalleryFragment mediaFragment = new GalleryFragment();
        mediaFragment.setArguments(bundle);
        return mediaFragment;
    }

    /**
     * Only the page currently shown is changed; null is possible when that position was never
     * instantiated or the adapter is not built yet.
     */
    private void hideControlls() {
        if (mPagerAdapter != null
                && mPagerAdapter.getFragment(mPager.getCurrentItem()) != null)
            ((GalleryPageFragment) mPagerAdapter.getFragment(mPager.getCurrentItem()))
                    .hideControlls();
    }

    /**
     * Mirror of hideControlls for the current page.
     */
    private void showControlls() {
        if (mPagerAdapter != null
                && mPagerAdapter.getFragment(mPager.getCurrentItem()) != null)
            ((GalleryPageFragment) mPagerAdapter.getFragment(mPager.getCurrentItem()))
                    .showControlls();
    }

    /**
     * positionOffset runs from 0 (fully shown) upward as the view is dragged. Example: offset 0.3
     * gives alpha 0.7, panel alpha min(1.4, 1) = 1, height 70% of the cached one, background alpha
     * (int)(255 * 0.7) = 178, and the page controls hidden. At offset 0 alpha is 1, so height goes
     * back to MATCH_PARENT and the controls are shown again.
     */
    @Override
    public void onChangePosition(float positionOffset) {
        float alpha = 1 - positionOffset;
        // Measured once after each reset, so the scaling always starts from the panel's full
        // height rather than an already shrunk one.
        if (mLayoutHeight == 0)
            mLayoutHeight = mLinearLayout.getMeasuredHeight();
        if (mLinearLayout != null) {
            int height = (int) (mLayoutHeight * (1 - positionOffset));
            // Doubling keeps the panel fully opaque until offset 0.5, then fades it linearly to 0
            // at offset 1; offset 0.8 gives alpha 0.2 and panel alpha 0.4.
            mLinearLayout.setAlpha(alpha * 2 > 1 ? 1 : alpha * 2);
            ViewGroup.LayoutParams params = mLinearLayout.getLayoutParams();
            Drawable drawable = container.getBackground();
            // Below 0.99 the panel is resized and the controls hidden. Near full opacity the
            // height returns to MATCH_PARENT and the background alpha to 255.
            if (alpha < 0.99f) {
                params.height = height;
                if (drawable != null)
                    drawable.setAlpha((int) (255 * alpha));
            } else {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                if (drawable != null)
                    drawable.setAlpha(255);
            }
            mLinearLayout.setLayoutParams(params);
        }
        // An ad hidden for landscape or a failed load stays hidden.
        if (adView != null && adView.getVisibility() != View.GONE)
            if (alpha < 0.99f)
                adView.setVisibility(View.INVISIBLE);
            else adView.setVisibility(View.VISIBLE);
        if (alpha < 0.99f) {
            hideControlls();
        } else
            showControlls();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape the ad is hidden and the frame switches to a fixed height.
        if (newConfig.orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            if (adView != null)
                adView.setVisibility(View.GONE);
            ratioFrameLayout.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
        } else if (newConfig.orientation
                == Configuration.ORIENTATION_PORTRAIT) {

            ratioFrameLayout.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
            if (adView != null) {
                // In portrait the ad is first set GONE and then reloaded; loadAds sets it VISIBLE
                // again only when a new ad arrives.
                adView.setVisibility(View.GONE);
                if (adView != null)
                    if (mDetailGallery != null &&
                            mDetailGallery.getTags() != null
                            )
                        loadAds(mDetailGallery);
            }
        }
    }

    /**
     * Opens the full-screen viewer at the current page, passing the image list set by the adapter
     * along with the album id, URL and name.
     */
    public void openImage() {
        Intent intent = new Intent(getContext(), ImageViewActivity.class);
        intent.putExtra("extra_photo_position", mPager.getCurrentItem());
        intent.putParcelableArrayListExtra("extra_photo_list", (ArrayList<Image>) mImages);
        intent.putExtra("extra_gallery_id", (mGallery != null ? mGallery.getAlbum_id() : mFavContentData.getAlbumId()));
        intent.putExtra("extra_gallery_url", (mGallery != null ? mGallery.getViewPageUrl() : mFavContentData.getViewPageUrl()));
        intent.putExtra("extra_gallery_name", (mGallery != null ? mGallery.getDisplay_name() : mFavContentData.getDisplayName()));
        startActivity(intent);
    }

    /**
     * Registration is bounded by onStart and onStop, so the subscribers below get events only
     * while the fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * A DetailMedia posted on the bus decides visibility. Adult-flagged content shows the pager
     * only when the local filter is off; with the filter on it shows the family filter dialog once
     * and leaves the pager as it is. Any other content shows the pager and loads ads, so
     * adult-flagged content gets no ad load here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DetailMedia event) {
        mDetailMedia = event;
        if (event.is18(getContext())) {
            if (!User.getInstance().isLocalFilter())
                enableGallery();
            else {
                if (getActivity() != null) {

                    if (isFirstStart) {
                        FamilyFilterDialogFragment familyFilterDialogFragment = new FamilyFilterDialogFragment();
                        familyFilterDialogFragment.show(getActivity().getSupportFragmentManager(), "familyFilter");

                        isFirstStart = false;

                    }
                }
            }
        } else {
            enableGallery();
            loadAds(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterIsChanged event) {
        if (!event.isFilterTrue) {
            enableGallery();
        } else {
            // Turning the filter on while this gallery is adult-flagged closes the overlay hosted
            // by MainActivity. Before its detail has loaded, or after it failed, nothing is known
            // to be adult.
            if (mDetailGallery != null && mDetailGallery.is18(getContext())) {
                if (getActivity() != null)
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).closeOverlay();
                    }
            }
        }

    }

    /**
     * Ads load only with an ad view, a non-null detail with tags, and portrait orientation; the
     * tags become the targeting keywords. The listener posts ResizeEvent(50) on success, matching
     * the 50 dp banner height, or ResizeEvent(0) on failure, and a failed ad goes GONE so the drag
     * fading skips it afterwards.
     */
    private void loadAds(@Nullable DetailMedia detailMedia) {
        if (adView != null && detailMedia != null) {
            if (detailMedia.getTags() != null)
                if (getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_PORTRAIT) {
                    AdsHelper.loadAds(adView, false, detailMedia.getTags().toArray(new String[detailMedia.getTags().size()]));
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            EventBus.getDefault().post(new ResizeEvent(0));
                            adView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            EventBus.getDefault().post(new ResizeEvent(50));
                            adView.setVisibility(View.VISIBLE);
                        }
                    });
                }
        }
    }

    void enableGallery() {
        mPager.setVisibility(View.VISIBLE);
    }

    /**
     * FragmentPagerAdapter that creates one GalleryPageFragment per image and records each page's
     * fragment tag by position, so getFragment can find the live page later through the child
     * fragment manager.
     */
    private class GalleryFragmentPagerAdapter extends FragmentPagerAdapter {
        private FragmentManager mFragmentManager;
        private SparseArrayCompat<String> mFragmentTags;

        private GalleryFragmentPagerAdapter(FragmentManager fm, List<Image> images) {
            super(fm);
            mFragmentManager = fm;
            mFragmentTags = new SparseArrayCompat<>();
            // Writes the outer fragment's image list, which getCount, getItem and openImage all
            // share.
            mImages = images;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its image id, zero-based position, total count, and the album id,
            // name and URL for its menu.
            return GalleryPageFragment.newInstance(mImages.get(position).getId(), position, mImages.size(), (mGallery != null ? mGallery.getAlbum_id() : mFavContentData.getAlbumId()), (mGallery != null ? mGallery.getDisplay_name() : mFavContentData.getDisplayName()), (mGallery != null ? mGallery.getViewPageUrl() : mFavContentData.getViewPageUrl()));
        }

        @Override
        public int getCount() {
            return (mImages != null ? mImages.size() : 0);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns an already added fragment or a new one from getItem; either way its
            // tag is recorded for the position.
            Object item = super.instantiateItem(container, position);
            if (item instanceof Fragment) {
                // record the fragment tag here.
                Fragment f = (Fragment) item;
                String tag = f.getTag();
                mFragmentTags.put(position, tag);
            }
            return item;
        }

        /**
         * Returns null for a position never instantiated or whose fragment the manager no longer
         * finds.
         */
        public Fragment getFragment(int position) {
            String tag = mFragmentTags.get(position);
            if (tag == null)
                return null;
            return mFragmentManager.findFragmentByTag(tag);
        }
    }

    /**
     * Only a confirmed single tap, one not followed by a second tap, opens the viewer.
     */
    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            openImage();
            return true;
        }
    }
}
