// Stand-in for the video ads library's AdDisplayContainer (the library is not served in a usable form): where ads would be drawn.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

public final class AdDisplayContainer {
    AdDisplayContainer() {
    }

    /**
     * Ignores the container, which the library draws ads into.
     */
    public void setAdContainer(ViewGroup adContainer) {
    }
}
