/*
 * Failure handler whose onFail does nothing unless a subclass overrides it.
 */
package com.dalriza.dalriza.api.callbacks;

public abstract class FailCallback {

    public void onFail(Exception ex, Object data) {
    }
}
