// Stand-in for the video ads library's AdErrorEvent (the library is not served in a usable form): carries a failed ad request's error.
package com.google.ads.interactivemedia.v3.api;

public final class AdErrorEvent {
    private final AdError error;

    AdErrorEvent(AdError error) {
        this.error = error;
    }

    public interface AdErrorListener {
        void onAdError(AdErrorEvent event);
    }

    public AdError getError() {
        return error;
    }
}
