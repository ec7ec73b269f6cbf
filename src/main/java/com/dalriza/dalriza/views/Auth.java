/*
 * Holds a user id and token pair. getInstance builds a new object on every call and runs fetch,
 * which calls fetchToken and then fetchUserId.
 */
package com.dalriza.dalriza.views;

import android.content.Context;

public class Auth {
    private String userId;
    private String token;

    public static Auth getInstance(Context context) {
        Auth result = new Auth();
        result.fetch(context);
        return result;
    }

    public String getToken() {
        return token;
    }

    public void fetchToken(Context context) {
    }

    public void fetchUserId(Context context) {
    }

    public void fetch(Context context) {
        fetchToken(context);
        fetchUserId(context);
    }

    public String getUserId() {
        return userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void save() {
    }

    /**
     * Works on a fresh instance with both values null and then calls save. It does not alter any
     * Auth object a caller already holds.
     */
    public static void clear() {
        Auth result = new Auth();
        result.setUserId(null);
        result.setToken(null);
        result.save();
    }
}
