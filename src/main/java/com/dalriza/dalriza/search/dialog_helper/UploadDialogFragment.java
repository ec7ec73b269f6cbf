/*
 * Shows a dialog with a fixed thank-you title, a message passed in through newInstance and a
 * single Ok button.
 */
package com.dalriza.dalriza.search.dialog_helper;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

public class UploadDialogFragment extends DialogFragment {

    public static final String TEXT_DATA = "text_data";

    /**
     * The text travels in the arguments, so it survives re-creation. onCreateDialog reads it back
     * under TEXT_DATA.
     */
    public static UploadDialogFragment newInstance(String text) {
        UploadDialogFragment uploadDialogFragment = new UploadDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TEXT_DATA, text);
        uploadDialogFragment.setArguments(bundle);
        return uploadDialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String text = getArguments().getString(TEXT_DATA);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Thank you!")
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    // Empty handler: pressing Ok only dismisses the dialog.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alertDialog = builder.create();
        // Styling waits for the show listener because AlertDialog creates its buttons only once
        // the dialog is shown.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                final AlertDialog alertDialog = (AlertDialog) dialog;
                final Button positiveBtn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                final Button negativeBtn = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                positiveBtn.setAllCaps(false);
                negativeBtn.setAllCaps(false);
                positiveBtn.setTextSize(19);
                negativeBtn.setTextSize(19);
            }
        });
        return alertDialog;
    }
}
