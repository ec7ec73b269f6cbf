/*
 * Gson-mapped error reply for authentication: a status string and a nested AuthError, both
 * read-only.
 */
package com.dalriza.dalriza.models;

import com.google.gson.annotations.SerializedName;

public class BadAuthModel {
    @SerializedName("status")
    public String status;
    @SerializedName("error")
    public AuthError error;

    public String getStatus() {
        return status;
    }

    public AuthError getError() {
        return error;
    }
}
