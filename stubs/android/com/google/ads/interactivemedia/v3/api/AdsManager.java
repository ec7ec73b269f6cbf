// Stand-in for the video ads library's AdsManager (the library is not served in a usable form).
package com.google.ads.interactivemedia.v3.api;

/**
 * Plays loaded ads; the stand-in loader never loads any, so nothing implements it.
 */
public interface AdsManager {
    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void addAdEventListener(AdEvent.AdEventListener listener);

    void init();

    void start();

    void pause();

    void resume();

    void destroy();
}
