/*
 * Generic envelope that Gson fills from a JSON reply with the keys data, error and status; success
 * is read only from the status string, never from data or error.
 */
package com.dalriza.dalriza.api;

import com.google.gson.annotations.SerializedName;
import com.dalriza.dalriza.api.models.MCError;

public class BaseResponse<T> {

    @SerializedName("data")
    public T data;

    @SerializedName("error")
    public MCError error;

    @SerializedName("status")
    public String status;

    public BaseResponse() {
    }

    public MCError getError() {
        return error;
    }

    /**
     * Case-sensitive match, so a null status or any other value, such as "Success", counts as
     * failure.
     */
    public boolean isSuccess() {
        return "success".equals(status);
    }

    public T getData() {
        return data;
    }
}
