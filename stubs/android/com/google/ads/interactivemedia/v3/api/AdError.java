// Stand-in for the video ads library's AdError (the library is not served in a usable form): why ads could not be had.
package com.google.ads.interactivemedia.v3.api;

public final class AdError extends Exception {
    AdError(String message) {
        super(message);
    }
}
