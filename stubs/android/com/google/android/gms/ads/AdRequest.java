// Stand-in for the mobile ads library's AdRequest (the library is not used here): the targeting of one banner request.
package com.google.android.gms.ads;

/**
 * One banner request; made by {@link Builder}, which takes its keywords and child-directed flag.
 */
public final class AdRequest {
    /** Error code given to AdListener.onAdFailedToLoad when no ad is there to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /**
     * Its arguments are dropped, unlike in the library's builder.
     */
    public static final class Builder {
        public Builder addKeyword(String keyword) {
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
