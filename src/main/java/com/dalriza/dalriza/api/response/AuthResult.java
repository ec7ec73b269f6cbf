/*
 * Gson-mapped authentication reply: an access token, a flag allowing adult content, and an error
 * string for failed attempts.
 */
package com.dalriza.dalriza.api.response;

import com.google.gson.annotations.SerializedName;

public class AuthResult {
    @SerializedName("token")
    public String token;

    @SerializedName("allow_adult_content")
    public boolean allowAdultContent;

    @SerializedName("error")
    public String error;

}
