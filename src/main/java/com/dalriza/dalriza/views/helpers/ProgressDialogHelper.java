/*
 * Wraps one ProgressDialog that is built lazily. show creates it on the first call and reuses it
 * after that. dismiss, isShow and updateMessage act only when it exists and is showing.
 */
package com.dalriza.dalriza.views.helpers;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

public class ProgressDialogHelper {

    private static final String TAG = ProgressDialogHelper.class.getSimpleName();
    public ProgressDialog mProgressDialog;

    public ProgressDialogHelper() {

    }

    /**
     * The context, message and cancel flag are applied only when the dialog is first built, so
     * later calls reshow it with the first call's settings; change the text through updateMessage.
     */
    public void show(Context context, String msg, boolean isCancellable) {
        Log.d(TAG, "ProgressDialogHelper show " + context + " " + mProgressDialog);
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage(msg);
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCancelable(isCancellable);
        }
        mProgressDialog.show();
    }

    public void dismiss() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public boolean isShow() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    public void updateMessage(String msg) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(msg);
        }
    }
}
