/*
 * Static checks on an email string and a password's length.
 */
package com.dalriza.dalriza.utils;

import android.util.Patterns;

public class Validator {

    public static boolean isValidEmail(String email) {
        // matches() needs the whole string to fit the email pattern.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A password holds 5 to 20 characters.
     */
    public static boolean isValidPass(String password) {
        // Both bounds are inclusive: "abcd" (4) fails, "abcde" (5) passes.
        return password.length() >= 5 && password.length() <= 20;
    }
}
