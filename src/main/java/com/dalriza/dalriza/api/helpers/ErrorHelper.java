/*
 * Turns an arbitrary error object into a message string. Whenever the device is offline, it
 * returns a localized cannot-load-data message, whatever the error. Otherwise it picks a message
 * by the object's type and falls back to the fixed commonError text.
 */
package com.dalriza.dalriza.api.helpers;

import com.dalriza.dalriza.MCApplication;
import com.dalriza.dalriza.R;
import com.dalriza.dalriza.api.models.MCError;
import com.dalriza.dalriza.utils.NetworkUtils;

import javax.net.ssl.SSLProtocolException;

import retrofit2.HttpException;

public class ErrorHelper {
    public static final String commonError = "Common error";

    public static String getError(Object o) {
        String errorMessage = null;

        // The offline check runs first, so even null or a well-formed MCError yields the
        // cannot-load-data string when there is no connection.
        if (!NetworkUtils.isInternetConnection(MCApplication.getInstance().getApplicationContext())) {
            errorMessage = MCApplication.getInstance().getApplicationContext().getString(R.string.erro_msg_cant_load_data);
        } else {
            // SSLProtocolException is tested before the general Throwable branch, so its own
            // message is never shown.
            if (o == null || o instanceof SSLProtocolException) {
                errorMessage = commonError;
            } else {
                if (o instanceof MCError) {
                    errorMessage = ((MCError) o).getMessage();
                } else if (o instanceof HttpException) {
                    errorMessage = ((HttpException) o).getMessage();
                } else if (o instanceof Throwable) {
                    errorMessage = ((Throwable) o).getMessage();
                } else if (o instanceof String) {
                    errorMessage = (String) o;
                }
            }

            // Covers unmatched types, such as an Integer, and any branch whose getMessage returned
            // null.
            if (errorMessage == null) {
                errorMessage = commonError;
            }
        }
        return errorMessage;
    }

    /**
     * Only a default case exists, so every code, for example 404 or 500, maps to commonError.
     */
    public static String handleErrorCode(int code) {
        String error;
        switch (code) {
            default:
                error = commonError;
        }

        return error;
    }
}
