/*
 * Gson fills the two URLs from the large and small JSON keys; an absent key leaves its field null,
 * and the setters let code replace either value afterwards.
 */
package com.dalriza.dalriza.models;

import com.google.gson.annotations.SerializedName;

/**
 * URLs of a channel's header image in two sizes.
 */
public class HeaderImage {

    @SerializedName("large")
    private String large;

    @SerializedName("small")
    private String small;

    public String getLarge() {
        return large;
    }

    public void setLarge(String large) {
        this.large = large;
    }

    public String getSmall() {
        return small;
    }

    public void setSmall(String small) {
        this.small = small;
    }
}
