// Stand-in for the mobile ads library's AdRequest (the library is not used here): the targeting of one banner request.
package com.google.android.gms.ads;

/**
 * Keywords and the child-directed flag of one request; made by {@link Builder}.
 */
public final class AdRequest {
    /** Error code given to AdListener.onAdFailedToLoad when no ad is there to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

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
