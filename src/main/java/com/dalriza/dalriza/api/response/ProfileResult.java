/*
 * Generic Gson wrapper for profile endpoints: a status string, a payload of type T, and a
 * ProfileError for failures.
 */
package com.dalriza.dalriza.api.response;

import com.google.gson.annotations.SerializedName;
import com.dalriza.dalriza.api.models.ProfileError;

public class ProfileResult<T> {
    @SerializedName("status")
    public String status;
    @SerializedName("data")
    public T data;
    @SerializedName("error")
    public ProfileError error;

    public ProfileError getError() {
        return error;
    }

    /**
     * Exact, case-sensitive match against "success"; a null or differently cased status counts as
     * failure.
     */
    public boolean isSuccess() {
        return "success".equals(status);
    }

    public T getData() {
        return data;
    }


}
