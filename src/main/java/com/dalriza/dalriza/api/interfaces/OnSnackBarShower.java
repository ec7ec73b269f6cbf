/*
 * Callback that asks the implementer to show a message for a given duration.
 */
package com.dalriza.dalriza.api.interfaces;

public interface OnSnackBarShower {
    void showSnackBarMessage(String message, int duration);
}
