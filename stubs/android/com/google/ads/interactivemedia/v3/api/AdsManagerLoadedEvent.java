// Stand-in for the video ads library's AdsManagerLoadedEvent (the library is not served in a usable form).
package com.google.ads.interactivemedia.v3.api;

/**
 * Hands over the manager of loaded ads; the stand-in loader never loads any.
 */
public interface AdsManagerLoadedEvent {
    AdsManager getAdsManager();
}
