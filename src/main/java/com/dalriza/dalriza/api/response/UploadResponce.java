/*
 * Generic Gson wrapper for upload endpoints: a status, an ErrorSignupResult on failure, and a
 * payload of type T. isSuccess only checks the status string.
 */
package com.dalriza.dalriza.api.response;

import com.google.gson.annotations.SerializedName;

public class UploadResponce<T> {
    /**
     * These five constants are upload form field names; callers can match them against keys in the
     * error message.
     */
    public static final String TITLE = "title";
    public static final String DESCRIPTION = "description";
    public static final String CATEGORIES = "categories";
    public static final String TAGS = "tags";
    public static final String IMAGES = "images";

    @SerializedName("status")
    public String status;

    @SerializedName("error")
    public ErrorSignupResult error;

    @SerializedName("data")
    public T data;

    public ErrorSignupResult getError() {
        return error;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return "success".equals(status);
    }
}
