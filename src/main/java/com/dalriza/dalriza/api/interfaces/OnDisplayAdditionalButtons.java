/*
 * Callback pair that lets an implementer show or hide extra buttons.
 */
package com.dalriza.dalriza.api.interfaces;

public interface OnDisplayAdditionalButtons {
    void onShowButtons();

    void onHideButtons();
}
