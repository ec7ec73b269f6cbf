/*
 * Confirms turning the family filter on or off. The choice is reported to a target fragment
 * through onActivityResult or, when there is none, by updating User and posting a FilterIsChanged
 * event. onCreate reads the current state from User unless a boolean argument overrides it.
 * setDialogView then picks the texts and the positive button label from that state before the
 * AlertDialog is built. Cancel and Back report the state unchanged.
 */
package com.dalriza.dalriza.search.dialog_helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.api.events.FilterIsChanged;
import com.dalriza.dalriza.models.FavContentData;
import com.dalriza.dalriza.models.Gallery;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.models.Video;
import com.dalriza.dalriza.views.widgets.CTextView;

import org.greenrobot.eventbus.EventBus;

public class FamilyFilterDialogFragment extends DialogFragment {

    private static final String VIDEO                 = "video";
    private static final String GALLERY               = "gallery";
    private static final String FAV_CONTENT_DATA      = "fav_content_data";
    //Use only for check is filter on or off
    private static final String IS_ADULT = "data_adult";

    /**
     * Positive button label. setDialogView fills it, and it must be set before onCreateDialog
     * hands it to the builder.
     */
    String  mPositiveButtonText;
    boolean inViewed;

    /**
     * True means the filter is on now, so the dialog offers to turn it off.
     */
    boolean isFamilyFilterOn;

    public static FamilyFilterDialogFragment newInstance(FavContentData favContentData) {
        FamilyFilterDialogFragment fragment = new FamilyFilterDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(FAV_CONTENT_DATA, favContentData);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static FamilyFilterDialogFragment newInstance(boolean isAdult) {
        FamilyFilterDialogFragment fragment = new FamilyFilterDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_ADULT, isAdult);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static FamilyFilterDialogFragment newInstance(Video video) {
        FamilyFilterDialogFragment fragment = new FamilyFilterDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(VIDEO, video);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static FamilyFilterDialogFragment newInstance(Gallery gallery) {
        FamilyFilterDialogFragment fragment = new FamilyFilterDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(GALLERY, gallery);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Example: a user not allowed adult content gets true whatever the local filter is, and a
        // user allowed it gets the local filter value. A boolean from newInstance(boolean)
        // overrides both.
        isFamilyFilterOn = !User.getInstance().isAllowAdultContent() || User.getInstance().isLocalFilter();
        if (getArguments() != null && getArguments().containsKey(IS_ADULT)) {
            isFamilyFilterOn = getArguments().getBoolean(IS_ADULT);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_family_filter_dialog, null);
        // Must run before the builder is configured, because setPositiveButton reads
        // mPositiveButtonText at that moment.
        setDialogView(view);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view)
                .setCancelable(false)
                .setPositiveButton(mPositiveButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // A target gets RESULT_OK with is_change_extra set to the inverse of the
                        // current state, so a filter that is on gives false. Without a target, the
                        // inverted state is stored through setLocalFilter and posted as
                        // FilterIsChanged.
                        if (getTargetFragment() != null) {
                            Intent intent = new Intent();
                            intent.putExtra("is_change_extra", isFamilyFilterOn ? false
                                    : true);
                            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                        } else {
                            User.getInstance().setLocalFilter(!isFamilyFilterOn);
                            EventBus.getDefault().post(new FilterIsChanged(isFamilyFilterOn ? false
                                    : true));
                        }

                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel sends RESULT_CANCELED to a target, or otherwise posts the
                        // unchanged state as FilterIsChanged.
                        if (getTargetFragment() != null) {
                            Intent intent = new Intent();
                            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, intent);

                        } else {
                            EventBus.getDefault().post(new FilterIsChanged(isFamilyFilterOn));
                        }
                    }
                });

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Back is handled here because the dialog is not cancelable. It sends
                // RESULT_CANCELED to any target, cancels the dialog and always posts the unchanged
                // state, even when a target exists. Other keys return false and keep their default
                // handling.
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (getTargetFragment() != null) {
                        Intent intent = new Intent();
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, intent);

                    }
                    arg0.cancel();

                    EventBus.getDefault().post(new FilterIsChanged(isFamilyFilterOn));
                    return true;
                } else {
                    return false;
                }
            }
        });


        final AlertDialog alertDialog = builder.create();
        // With setCancelable(false), outside touches cannot dismiss the dialog, so it ends only
        // through a button or Back.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                final AlertDialog dialog = (AlertDialog) dialogInterface;
                Button positiveBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negativeBtn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                positiveBtn.setAllCaps(false);
                negativeBtn.setAllCaps(false);
                positiveBtn.setTextSize(19f);
                negativeBtn.setTextSize(19f);
            }
        });
        return alertDialog;
    }

    private void setDialogView(View view) {
        CTextView title = view.findViewById(R.id.title);
        CTextView description = view.findViewById(R.id.description);
        CTextView text = view.findViewById(R.id.text);
        // When the filter is on, the dialog shows the turn-off texts and the extra description;
        // when it is off, it hides the description and offers to turn the filter on.
        if (isFamilyFilterOn) {
            title.setText(R.string.family_filter_will_be_turned_off);
            description.setVisibility(View.VISIBLE);
            text.setText(R.string.if_you_want_to_turn_off_family_filter);
            mPositiveButtonText = getString(R.string.turn_off);
        } else {
            title.setText(R.string.family_filter_will_be_turned_on);
            description.setVisibility(View.GONE);
            text.setText(R.string.if_you_want_to_turn_on_family_filter);
            mPositiveButtonText = getString(R.string.turn_on);
        }

    }


}
