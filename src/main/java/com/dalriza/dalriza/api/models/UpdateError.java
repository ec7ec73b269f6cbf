/*
 * Gson model of an update error: status and code strings plus a list of message strings, read
 * through plain getters; a field stays null when its key is missing from the JSON.
 */
package com.dalriza.dalriza.api.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UpdateError {

    @SerializedName("status")
    public String status;
    @SerializedName("message")
    public ArrayList<String> message;
    @SerializedName("code")
    public String code;

    public String getStatus() {
        return status;
    }

    public ArrayList<String> getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }
}
