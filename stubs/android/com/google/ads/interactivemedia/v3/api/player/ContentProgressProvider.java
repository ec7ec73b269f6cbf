// Stand-in for the video ads library's ContentProgressProvider (the library is not served in a usable form): reports the content's progress.
package com.google.ads.interactivemedia.v3.api.player;

public interface ContentProgressProvider {
    VideoProgressUpdate getContentProgress();
}
