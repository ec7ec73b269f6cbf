/*
 * Gson-mapped reply that only carries the identifier of a media item.
 */
package com.dalriza.dalriza.api.response;

import com.google.gson.annotations.SerializedName;

public class MediaResult {
    @SerializedName("id")
    public String id;
}
