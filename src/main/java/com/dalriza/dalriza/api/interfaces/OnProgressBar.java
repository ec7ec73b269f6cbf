/*
 * Callback pair for showing and hiding a progress indicator.
 */
package com.dalriza.dalriza.api.interfaces;

public interface OnProgressBar {

    void showProgressBar();

    void hideProgressBar();
}
