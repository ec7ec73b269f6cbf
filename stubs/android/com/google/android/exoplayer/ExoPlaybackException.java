// Stand-in for the media player library's ExoPlaybackException (the library is not served): a playback failure.
package com.google.android.exoplayer;

public class ExoPlaybackException extends Exception {
}
