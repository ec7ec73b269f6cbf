/*
 * Gson model of an error with a string code and a JSON object message.
 */
package com.dalriza.dalriza.api.models;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class ProfileError {
    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public JsonObject message;
}
