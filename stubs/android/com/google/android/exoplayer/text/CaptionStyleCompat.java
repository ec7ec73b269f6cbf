// Stand-in for the media player library's CaptionStyleCompat (the library is not served): the colours of subtitles.
package com.google.android.exoplayer.text;

import android.graphics.Color;

public final class CaptionStyleCompat {
    /** White text on black. */
    public static final CaptionStyleCompat DEFAULT = new CaptionStyleCompat(Color.WHITE, Color.BLACK);

    public final int foregroundColor;
    public final int backgroundColor;

    public CaptionStyleCompat(int foregroundColor, int backgroundColor) {
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
    }
}
