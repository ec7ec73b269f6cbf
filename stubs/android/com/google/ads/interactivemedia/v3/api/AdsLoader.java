// Stand-in for the video ads library's AdsLoader (the library is not served in a usable form): there is no ad service, so every request fails.
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests ads for a video. With no ad service, {@link #requestAds} reports an {@link AdError}
 * to the error listeners on the main thread; no {@link AdsManager} is ever loaded.
 */
public final class AdsLoader {
    private final Handler mainHandler;
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();

    AdsLoader(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    /**
     * Dropped here; the library calls it with a loaded manager.
     */
    public void addAdsLoadedListener(AdsLoadedListener listener) {
    }

    public void requestAds(AdsRequest request) {
        AdErrorEvent event = new AdErrorEvent(new AdError("No ad service for " + request.getAdTagUrl()));
        mainHandler.post(() -> {
            for (AdErrorEvent.AdErrorListener listener : new ArrayList<>(errorListeners))
                listener.onAdError(event);
        });
    }
}
