/*
 * Abstract handler that receives a typed result through onDone, which CallbackResult.fireDone
 * invokes.
 */
package com.dalriza.dalriza.api.callbacks;

public abstract class DoneCallback<T> {
    public abstract void onDone(T data);
}
