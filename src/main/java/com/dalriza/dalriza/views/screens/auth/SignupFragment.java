/*
 * Signup page of the auth pager. Clicking the button hides the four error labels, then fieldsCheck
 * copies the trimmed field values and validates them. When that passes, startRegistration sends
 * email, password, channel name and birth date through AuthViewModel.signup. A picked date is kept
 * in mSelectedBirthDate and written into the birth date view, and that view's text is what gets
 * sent. Success stores the data on User and opens SuccessLoggedActivity; failure turns the
 * server's JSON into a snackbar or per-field error labels.
 */
package com.dalriza.dalriza.views.screens.auth;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.dalriza.dalriza.R;
import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.callbacks.DoneCallback;
import com.dalriza.dalriza.api.callbacks.FailCallback;
import com.dalriza.dalriza.api.response.SignupResponse;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.utils.Validator;
import com.dalriza.dalriza.viewmodels.AuthViewModel;
import com.dalriza.dalriza.views.widgets.CButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SignupFragment extends AuthBaseFragment {

    @BindView(R.id.etEmail)
    EditText mEtEmail;
    @BindView(R.id.etPassword)
    EditText mEtPassword;
    @BindView(R.id.etConfirmPassword)
    EditText mEtConfirmPassword;
    @BindView(R.id.etChannelName)
    EditText mEtChannelName;
    @BindView(R.id.etBirthDate)
    TextView mEtBirthDate;


    @BindView(R.id.btn_login)
    CButton mBtnLogin;

    @BindView(R.id.tvEmailError)
    TextView mEmailError;
    @BindView(R.id.tvPasswordError)
    TextView mPasswordError;
    @BindView(R.id.tvChannelNameError)
    TextView mChannelNameError;
    @BindView(R.id.tvBirthDateError)
    TextView mTvBirthDateError;

    @BindView(R.id.btn_close)
    CButton mBtnClose;

    /**
     * These are set by fieldsCheck from the trimmed views and read when the request is made and in
     * its success callback.
     */
    private String mEmail;
    private String mPassword;
    private String mConfirmPassword;
    private String mChannelName;
    private String mBirthDate;

    /**
     * Null until a date is picked; after that it is the dialog's starting date.
     */
    private Calendar mSelectedBirthDate;
    /**
     * Formats the picked date as a four-digit year with zero-padded month and day, for example
     * 2000-03-05.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_signup, container, false);
        ButterKnife.bind(this, v);

        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Labels are set INVISIBLE rather than GONE, so the form keeps its layout when
                // errors are cleared.
                hideAllError();
                if (fieldsCheck()) {
                    startRegistration();

                }
            }
        });

        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        mBtnClose.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black));

        setup();
        return v;
    }

    private void setup() {
        mEtBirthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDatePickerDialog();
            }
        });
    }

    private void openDatePickerDialog() {
        // The dialog opens on the earlier choice, or on today when nothing has been picked yet.
        Calendar calendar = mSelectedBirthDate == null ? Calendar.getInstance() : mSelectedBirthDate;
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // A new Calendar starts at the current time, and only year, month and day are
                // overwritten. DatePicker and Calendar both count months from 0, so month passes
                // straight through: picking 5 March 2000 gives month 2 and shows 2000-03-05.
                mSelectedBirthDate = Calendar.getInstance();
                mSelectedBirthDate.set(Calendar.YEAR, year);
                mSelectedBirthDate.set(Calendar.MONTH, month);
                mSelectedBirthDate.set(Calendar.DAY_OF_MONTH, day);
                updateBirthDay();
            }
        }, year, month, day);

        datePickerDialog.show();
    }

    private void updateBirthDay() {
        if (mSelectedBirthDate != null) {
            // This text is the only record of the date; fieldsCheck reads it back from the view.
            mEtBirthDate.setText(mSimpleDateFormat.format(mSelectedBirthDate.getTimeInMillis()));
        }
    }


    private void hideAllError() {
        mEmailError.setVisibility(View.INVISIBLE);
        mPasswordError.setVisibility(View.INVISIBLE);
        mChannelNameError.setVisibility(View.INVISIBLE);
        mTvBirthDateError.setVisibility(View.INVISIBLE);
    }

    private void startRegistration() {
        showProgressBar();
        // fieldsCheck checks the birth date only in the all-empty case, so a date that was never
        // picked is sent as an empty string.
        AuthViewModel.signup(mEmail, mPassword, mChannelName, mBirthDate, (new CallbackResult().
                done(new DoneCallback<SignupResponse>() {

                    @Override
                    public void onDone(SignupResponse res) {
                        User.getInstance().signUp(mEmail, mPassword, mChannelName, mBirthDate);
                        hideProgressBar();
                        showSnackBarMessage("Success", 1);

                        startActivity(new Intent(getContext(), SuccessLoggedActivity.class));
                        getActivity().finish();
                    }
                }).fail(new FailCallback() {
            @Override
            public void onFail(Exception e, Object f) {
                super.onFail(e, f);
                hideProgressBar();
                JsonElement message = null;

                // f is tried as an object, then as a primitive. A value of any other type leaves
                // message null and shows the generic "Error" snackbar. A null f passes the first
                // cast as null and ends the same way.
                try {
                    message = (JsonObject) f;
                } catch (Exception e1) {
                    try {
                        message = (JsonPrimitive) f;
                    } catch (Exception e2) {
                    }
                }

                if (message != null) {
                    // A plain string from the server goes straight to the snackbar.
                    if (message.isJsonPrimitive()){
                        showSnackBarMessage(message.getAsJsonPrimitive().getAsString(), 0);
                    }else if (message.isJsonObject()) {
                        // display_name, email and birth_date are each read as an array of
                        // messages, and only the first entry is shown under its field. For
                        // example, {"email":["already used"]} reveals just the email label with
                        // that text. Keys that are absent or hold empty arrays leave their labels
                        // hidden, as hideAllError left them.
                        JsonObject asJsonObject = message.getAsJsonObject();
                        JsonArray jsonArrayName = (JsonArray) asJsonObject.get("display_name");
                        JsonArray jsonArrayEmail = (JsonArray) asJsonObject.get("email");
                        JsonArray jsonArrayBirthDate = (JsonArray) asJsonObject.get("birth_date");
                        if (jsonArrayName != null && jsonArrayName.size() > 0) {
                            mChannelNameError.setVisibility(View.VISIBLE);
                            mChannelNameError.setText(jsonArrayName.get(0).getAsString());
                        }
                        if (jsonArrayEmail != null && jsonArrayEmail.size() > 0) {
                            mEmailError.setVisibility(View.VISIBLE);
                            mEmailError.setText(jsonArrayEmail.get(0).getAsString());
                        }
                        if (jsonArrayBirthDate != null && jsonArrayBirthDate.size() > 0) {
                            mTvBirthDateError.setVisibility(View.VISIBLE);
                            mTvBirthDateError.setText(jsonArrayBirthDate.get(0).getAsString());
                        }

                    }
                }else {
                    showSnackBarMessage("Error", 0);
                }

            }
        })));
    }

    /**
     * Checks run in order, and only the first failing one reports. All six strings empty gives a
     * toast, an invalid email shows the email label, and an invalid password gives a toast. A
     * mismatched confirmation shows the password label, and a channel name outside 5 to 20
     * characters shows the channel label. The birth date is not checked beyond the all-empty case.
     */
    private boolean fieldsCheck() {

        mEmail = mEtEmail.getText().toString().trim();
        mPassword = mEtPassword.getText().toString().trim();
        mConfirmPassword = mEtConfirmPassword.getText().toString().trim();
        mChannelName = mEtChannelName.getText().toString().trim();
        mBirthDate = mEtBirthDate.getText().toString().trim();
        if (mEmail.isEmpty() && mEmail.isEmpty() && mPassword.isEmpty() &&
                mConfirmPassword.isEmpty() && mChannelName.isEmpty() && mBirthDate.isEmpty())
            Toast.makeText(getContext(), getString(R.string.register_fill_all_fields), Toast.LENGTH_SHORT).show();
        else if (!Validator.isValidEmail(mEmail)) {
            mEmailError.setVisibility(View.VISIBLE);
            mEmailError.setText(getString(R.string.register_invalid_email));
        } else if (!Validator.isValidPass(mPassword))
            Toast.makeText(getContext(), getString(R.string.register_pass_incorrect), Toast.LENGTH_SHORT).show();
        else if (!mPassword.equals(mConfirmPassword)) {
            mPasswordError.setVisibility(View.VISIBLE);
            mPasswordError.setText(getString(R.string.password_and_confirmPassword_are_different));
        } else if (mChannelName.length() < 5 || mChannelName.length() > 20) {
            mChannelNameError.setVisibility(View.VISIBLE);
            mChannelNameError.setText(getString(R.string.channelname_length_hint));
        } else
            return true;
        return false;
    }

}
