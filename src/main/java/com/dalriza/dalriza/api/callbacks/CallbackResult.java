/*
 * Holds one optional done handler and one optional fail handler, set fluently through done and
 * fail or through the setters. The fire methods then invoke the matching handler. Firing when no
 * handler is set does nothing.
 */
package com.dalriza.dalriza.api.callbacks;

public class CallbackResult {
    DoneCallback doneCallback;
    FailCallback failCallback;

    /**
     * Returns this so done(...).fail(...) can be chained; a second call replaces the earlier
     * handler rather than adding one.
     */
    public CallbackResult done(DoneCallback doneCallback) {
        this.doneCallback = doneCallback;
        return this;
    }

    public CallbackResult fail(FailCallback failCallback) {
        this.failCallback = failCallback;
        return this;
    }

    public DoneCallback getDoneCallback() {
        return doneCallback;
    }

    public void setDoneCallback(DoneCallback doneCallback) {
        this.doneCallback = doneCallback;
    }

    public FailCallback getFailCallback() {
        return failCallback;
    }

    public void setFailCallback(FailCallback failCallback) {
        this.failCallback = failCallback;
    }

    /**
     * DoneCallback is used raw here, so data is passed on unchecked and any type mismatch only
     * shows up inside the handler.
     */
    public void fireDone(Object data) {
        if (doneCallback != null) {
            doneCallback.onDone(data);
        }
    }

    public void fireFail(Exception error, Object data) {
        if (failCallback != null) {
            failCallback.onFail(error, data);
        }
    }
}
