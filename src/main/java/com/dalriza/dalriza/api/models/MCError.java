package com.dalriza.dalriza.api.models;

import com.google.gson.annotations.SerializedName;

/**
 * The error object of a reply whose status is not success.
 */
public class MCError {
    /**
     * Gson fills this from the reply's "message" key; it stays null when the reply has none.
     */
    @SerializedName("message")
    public String message;

    public String getMessage() {
        return message;
    }
}
