// Stand-in for the video ads library's VideoProgressUpdate (the library is not served in a usable form): a position within a video.
package com.google.ads.interactivemedia.v3.api.player;

public final class VideoProgressUpdate {
    public static final VideoProgressUpdate VIDEO_TIME_NOT_READY = new VideoProgressUpdate(-1, -1);

    /**
     * Drops both values, unlike the library.
     */
    public VideoProgressUpdate(long currentTimeMs, long durationMs) {
    }
}
