// Stand-in for the mobile ads library's AdRequest (the library is not used here): the targeting of one banner request.
package com.google.android.gms.ads;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keywords and the child-directed flag of one request; made by {@link Builder}.
 */
public final class AdRequest {
    /** Error code given to AdListener.onAdFailedToLoad when no ad is there to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Set<String> keywords;
    private final boolean childDirected;

    private AdRequest(Builder builder) {
        keywords = builder.keywords;
        childDirected = builder.childDirected;
    }

    public static final class Builder {
        private final Set<String> keywords = new LinkedHashSet<>();
        private boolean childDirected;

        public Builder addKeyword(String keyword) {
            keywords.add(keyword);
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            this.childDirected = childDirected;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
