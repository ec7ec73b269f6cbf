// Stand-in for the mobile ads library's banner views (the library is not used here): an empty view whose loads never fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * An empty container: there is no ad service, so every load ends in
 * {@link AdListener#onAdFailedToLoad} with {@link AdRequest#ERROR_CODE_NO_FILL}, posted on the
 * main thread to the listener set at that time.
 */
abstract class BaseAdView extends FrameLayout {
    private AdListener adListener;

    BaseAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** A destroyed view tells its listener nothing more. */
    public void destroy() {
        adListener = null;
    }

    /**
     * Unlike the library, this stub does not check that the ad size and unit id were set first.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null)
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        });
    }
}
