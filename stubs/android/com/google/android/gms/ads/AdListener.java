// Stand-in for the mobile ads library's AdListener (the library is not used here): banner load callbacks.
package com.google.android.gms.ads;

/**
 * Told on the main thread how a banner load ended.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
