/*
 * Gson-mapped signup reply: a status string plus an ErrorSignupResult when signup is rejected.
 */
package com.dalriza.dalriza.api.response;

import com.google.gson.annotations.SerializedName;

public class SignupResponse {
    @SerializedName("status")
    public String status;
    @SerializedName("error")
    public ErrorSignupResult error;

    public ErrorSignupResult getError() {
        return error;
    }



    /**
     * True only when status is exactly "success"; a null status yields false without throwing.
     */
    public boolean isSuccess() {
        return "success".equals(status);
    }

}
