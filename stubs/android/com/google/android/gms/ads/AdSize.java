// Stand-in for the mobile ads library's AdSize (the library is not used here): a banner size in dp.
package com.google.android.gms.ads;

/**
 * Width and height of a banner in dp; FULL_WIDTH takes the width of the parent.
 */
public final class AdSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);

    /**
     * Width and height are dropped, unlike in the library's AdSize.
     */
    public AdSize(int width, int height) {
    }
}
