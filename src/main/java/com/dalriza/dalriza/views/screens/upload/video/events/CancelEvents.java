/*
 * Carries a single cancel flag as a plain event object.
 */
package com.dalriza.dalriza.views.screens.upload.video.events;

public class CancelEvents {
    public boolean isCancel;

    public CancelEvents(boolean isCancel) {
        this.isCancel = isCancel;
    }
}
