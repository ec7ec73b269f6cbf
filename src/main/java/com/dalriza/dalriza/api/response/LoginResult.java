/*
 * Gson-mapped login reply: a status string plus a structured error when login fails.
 */
package com.dalriza.dalriza.api.response;

import com.google.gson.annotations.SerializedName;

public class LoginResult {
    @SerializedName("status")
    public String status;
    @SerializedName("error")
    public ErrorSignupResult error;

    public ErrorSignupResult getError() {
        return error;
    }

    /**
     * Compares case-sensitively against the literal, so a null status or "Success" both return
     * false.
     */
    public boolean isSuccess() {
        return "success".equals(status);
    }
}
