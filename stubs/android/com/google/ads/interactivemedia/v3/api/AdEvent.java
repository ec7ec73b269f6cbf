// Stand-in for the video ads library's AdEvent (the library is not served in a usable form): a step of ad playback.
package com.google.ads.interactivemedia.v3.api;

/**
 * Sent by an {@link AdsManager}; the stand-in loader never loads one, so none is sent.
 */
public interface AdEvent {
    AdEventType getType();

    interface AdEventListener {
        void onAdEvent(AdEvent event);
    }

    enum AdEventType {
        LOADED, CONTENT_PAUSE_REQUESTED, STARTED, CONTENT_RESUME_REQUESTED, ALL_ADS_COMPLETED
    }
}
