// Stand-in for the media player library's CaptionStyleCompat (the library is not served): the look of subtitles.
package com.google.android.exoplayer.text;

public final class CaptionStyleCompat {
    public static final CaptionStyleCompat DEFAULT = new CaptionStyleCompat();

    private CaptionStyleCompat() {
    }
}
