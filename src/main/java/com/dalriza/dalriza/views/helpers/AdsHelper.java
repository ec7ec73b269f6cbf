/*
 * Creates AdMob banner and native express ad views, requests ads for them, and switches their
 * visibility from ad listener callbacks. createAds and createAdsNative build a full-width,
 * wrap-content view bound to AD_UNIT_ID, hidden unless the caller asks otherwise. loadAds builds
 * an AdRequest from lowercased keywords, or from "video" and "gallery" when none are given, and
 * sets the child-directed flag from the User singleton. AdsAdapter chains these steps into a
 * one-item RecyclerView adapter. Its onCreateViewHolder gives the banner the id adsID before the
 * holder is created, so the ButterKnife binding can find it.
 */
package com.dalriza.dalriza.views.helpers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.dalriza.dalriza.R;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.views.controllers.AbstractRecyclerAdapter;

public class AdsHelper {
    /**
     * Only AD_UNIT_ID is read in this class; AD and the fields with the "_TEST_" prefix are not.
     */
    private final static String AD_TEST_AD = "ca-app-pub-3940256099942544~3347511713";
    private final static String AD_TEST_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";

    private final static String AD = "ca-app-pub-3940256099942544~3347511713";
    private final static String AD_UNIT_ID = "YOUR_AD_UNIT_ID";

    public static AdView createAds(Context context, AdSize adSize) {
        return createAds(context, adSize, false);
    }

    /**
     * With createVisible false the view is GONE, so it takes no layout space until a loadAds
     * listener makes it VISIBLE.
     */
    public static AdView createAds(Context context, AdSize adSize, boolean createVisible) {
        AdView mAdView = new AdView(context);
        mAdView.setAdSize(adSize);
        mAdView.setAdUnitId(AD_UNIT_ID);
        if (createVisible)
            mAdView.setVisibility(View.VISIBLE);
        else
            mAdView.setVisibility(View.GONE);
        // These plain ViewGroup.LayoutParams are converted to FrameLayout.LayoutParams when the
        // view is added to a FrameLayout, which is the type onBindViewHolder casts to.
        mAdView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return mAdView;
    }

    public static NativeExpressAdView createAdsNative(Context context, AdSize adSize) {
        NativeExpressAdView mAdView = new NativeExpressAdView(context);
        mAdView.setAdSize(adSize);
        mAdView.setAdUnitId(AD_UNIT_ID);
        mAdView.setVisibility(View.GONE);
        mAdView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return mAdView;
    }

    /**
     * Keeps the view hidden while loading and uses the default keywords, because no tags are
     * passed.
     */
    public static void loadAds(AdView adView) {
        loadAds(adView, false);
    }

    public static void loadAds(AdView adView, boolean isShowAlways, String... tags) {
        AdRequest.Builder builder = new AdRequest.Builder();
        // Each tag is lowercased before use, so "Music" and "music" give the same keyword; a null
        // tag throws NullPointerException.
        for (String tag : tags) {
            builder.addKeyword(tag.toLowerCase());
        }
        // Only an empty tags array adds the defaults: loadAds(v, false) sends "video" and
        // "gallery", while loadAds(v, false, "Music") sends only "music".
        if (tags.length == 0) {
            builder.addKeyword("video");
            builder.addKeyword("gallery");
        }
        builder.tagForChildDirectedTreatment(User.getInstance().isLocalFilter());
        adView.loadAd(builder.build());
        // This sets the visibility the view has while the request is pending; the listener below
        // changes it once the load result arrives.
        if (isShowAlways)
            adView.setVisibility(View.VISIBLE);
        else
            adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // When isShowAlways is true, a failed load leaves the view visible; the error code
                // is only logged.
                if (!isShowAlways)
                    adView.setVisibility(View.GONE);
                Log.d("onAdFailedToLoad", "" + errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // A successful load shows the view whatever isShowAlways is.
                adView.setVisibility(View.VISIBLE);
                Log.d("onAdLoaded", "onAdLoaded");
            }
        });
    }

    /**
     * Has no visibility flag: the view keeps its current visibility (GONE from createAdsNative)
     * until a load succeeds, and any failure hides it.
     */
    public static void loadAds(NativeExpressAdView adView, String... tags) {
        AdRequest.Builder builder = new AdRequest.Builder();
        for (String tag : tags) {
            builder.addKeyword(tag.toLowerCase());
        }
        if (tags.length == 0) {
            builder.addKeyword("video");
            builder.addKeyword("gallery");
        }
        builder.tagForChildDirectedTreatment(User.getInstance().isLocalFilter());
        adView.loadAd(builder.build());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Returns an adapter that always shows exactly one banner of adSize, loaded with the given
     * tags.
     */
    public static AbstractRecyclerAdapter createAdsAdapter(Context context, AdSize adSize, String... tags) {
        return new AdsAdapter(context, adSize, tags);
    }

    /**
     * Builds its views in code in onCreateViewHolder and positions them in
     * onBindViewHolder(holder, position); it does not use a layout id.
     */
    static class AdsAdapter extends AbstractRecyclerAdapter<Object, AdsAdapter.AdsViewHolder> {
        private final Context context;
        private final AdSize adSize;
        private final String[] tags;

        public AdsAdapter(Context context, AdSize adSize, String... tags) {
            super(context);
            this.context = context;
            this.adSize = adSize;
            this.tags = tags;
        }

        @Override
        public AdsViewHolder createHolder(View v) {
            return null;
        }

        @Override
        public int getLayoutId() {
            return 0;
        }

        @Override
        public void onBindViewHolder(Object item, AdsViewHolder holder, int position) {

        }

        @Override
        public AdsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The frame holds the banner and then a full-width view 1 pixel high.
            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            final AdView adView = createAds(context, adSize);
            // Setting adsID before AdsViewHolder is constructed matters, because
            // findRequiredViewAsType in the binding throws if no view with that id exists.
            adView.setId(R.id.adsID);
            frameLayout.addView(adView);
            // The ad request starts when the holder is created, not when it is bound, so each
            // created holder makes one request; the banner stays GONE until it loads.
            loadAds(adView, false, tags);
            View view = new View(parent.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
            frameLayout.addView(view);
            return new AdsViewHolder(frameLayout);
        }

        @Override
        public void onBindViewHolder(AdsViewHolder holder, int position) {
            // The cast holds because addView into the FrameLayout replaced the banner's params;
            // CENTER centers the banner in the frame.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.adView.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
            holder.adView.setLayoutParams(layoutParams);
        }

        @Override
        public int getItemCount() {
            // The single item needs no backing data.
            return 1;
        }

        /**
         * Its adView field is filled by the generated
         * AdsHelper$AdsAdapter$AdsViewHolder_ViewBinding during ButterKnife.bind.
         */
        class AdsViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.adsID)
            AdView adView;

            AdsViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

        }
    }
}
