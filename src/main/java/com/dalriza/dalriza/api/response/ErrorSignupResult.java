/*
 * Gson-mapped error object from signup and related calls: a code string plus a message left as a
 * raw JsonElement. The shape of that message is not fixed by this class.
 */
package com.dalriza.dalriza.api.response;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

public class ErrorSignupResult {
    /**
     * These three constants hold field names used by the signup form; callers can compare them
     * with keys inside the message element.
     */
    public static final String BIRTH_DATE = "birth_date";
    public static final String DISPLAY_NAME = "display_name";
    public static final String EMAIL = "email";
    @SerializedName("code")
    String code;
    /**
     * Held as a JsonElement instead of a String, so an object, array or primitive all deserialize
     * without failing.
     */
    @SerializedName("message")
    JsonElement message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public JsonElement getMessage() {
        return message;
    }

    public void setMessage(JsonElement message) {
        this.message = message;
    }

}
