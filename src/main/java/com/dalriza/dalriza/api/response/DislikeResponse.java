/*
 * Gson-mapped reply to a dislike request, carrying the updated dislike count.
 */
package com.dalriza.dalriza.api.response;

import com.google.gson.annotations.SerializedName;

public class DislikeResponse {
    @SerializedName("rating_dislike")
    public int dislikeCount;

    public int getDislikeCount() {
        return dislikeCount;
    }
}
