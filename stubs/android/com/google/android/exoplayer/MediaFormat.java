// Stand-in for the media player library's MediaFormat (the library is not served): the format of one track.
package com.google.android.exoplayer;

public final class MediaFormat {
    /** Value of a dimension that is not known. */
    public static final int NO_VALUE = -1;

    public final String mimeType;
    public final int width;
    public final int height;
    /** True for the track that stands for adaptive choice among the others. */
    public final boolean adaptive;

    public MediaFormat(String mimeType, int width, int height, boolean adaptive) {
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
        this.adaptive = adaptive;
    }
}
