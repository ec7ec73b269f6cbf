/*
 * Gson-mapped reply to a like request, carrying the updated like count.
 */
package com.dalriza.dalriza.api.response;

import com.google.gson.annotations.SerializedName;

public class LikeResponce {
    @SerializedName("rating_like")
    public int likeCount;

    public int getLikeCount() {
        return likeCount;
    }
}
