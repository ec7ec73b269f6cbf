/*
 * Login page of the auth pager. Clicking login runs fieldsCheck, which copies the trimmed email
 * and password into fields and validates them. Only when that passes does startlogin send them
 * through AuthViewModel.login while a progress bar shows. Success stores the credentials on the
 * shared User, asks for the profile and closes the host activity. Failure hides the progress bar
 * and shows the error text under the form. The other controls open the password reset page, close
 * the host activity, or start the Facebook login.
 */
package com.dalriza.dalriza.views.screens.auth;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.api.BaseResponse;
import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.callbacks.DoneCallback;
import com.dalriza.dalriza.api.callbacks.FailCallback;
import com.dalriza.dalriza.api.helpers.ErrorHelper;
import com.dalriza.dalriza.api.response.AuthResult;
import com.dalriza.dalriza.api.response.LoginResult;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.utils.Validator;
import com.dalriza.dalriza.viewmodels.AuthViewModel;
import com.dalriza.dalriza.views.widgets.CButton;

public class LoginFragment extends AuthBaseFragment {
    public static final String TAG = "LoginFragment";

    /**
     * These are filled by fieldsCheck and read by startlogin's request and its success callback,
     * so they hold the values from the last checked click.
     */
    private String mEmail;
    private String mPassword;

    @BindView(R.id.etEmail)
    EditText mEtEmail;
    @BindView(R.id.etPassword)
    EditText mEtPassword;

    @BindView(R.id.btn_login)
    CButton mBtnLogin;
    @BindView(R.id.btn_close)
    CButton mBtnClose;

    @BindView(R.id.btnFacebook)
    Button mBtnFacebook;

    @BindView(R.id.tvError)
    TextView mError;

    @BindView(R.id.tvForgotPassword)
    TextView mForgotPassword;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_login, container, false);
        ButterKnife.bind(this, inflate);
        setup();
        return inflate;
    }

    private void setup() {

        mForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page is opened with ACTION_VIEW, so any installed app that handles web
                // addresses can show it.
                String url = "http://www.videosite.example/reset-password/";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // fieldsCheck both validates and stores mEmail and mPassword, so it has to run
                // before startlogin.
                if (fieldsCheck()) {
                    startlogin();
                }

            }
        });

        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the whole host activity, not just this page.
                getActivity().finish();
            }
        });

        mBtnClose.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black));

        mBtnFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                doFacebookLogin();
            }
        });

    }

    private void startlogin() {
        showProgressBar();
        AuthViewModel.login(mEmail, mPassword, (new CallbackResult().
                done(new DoneCallback<BaseResponse<LoginResult>>() {
                    @Override
                    public void onDone(BaseResponse<LoginResult> res) {
                        // The credentials stored here are the ones fieldsCheck captured when login
                        // was clicked.
                        User.getInstance().login(mEmail, mPassword);
                        User.getProfileInfo(true);
                        hideProgressBar();
                        showSnackBarMessage("Success", 1);
                        // The page is detached when the user closed the screen meanwhile.
                        if (getActivity() != null)
                            getActivity().finish();

                    }
                }).fail(new FailCallback() {
            @Override
            public void onFail(Exception e, Object f) {
                super.onFail(e, f);
                hideProgressBar();
                mError.setVisibility(View.VISIBLE);
                // The server's message, or the error's; a failure with no value shows the common
                // error.
                mError.setText(ErrorHelper.getError(f));
            }
        })));
    }


    /**
     * Sends a fixed code to AuthViewModel.auth. On success it stores the returned token and
     * adult-content flag on User, then asks AuthViewModel.apiPoints for points; both of its fail
     * callbacks only run the base handling.
     */
    private void doLogin() {
        AuthViewModel.auth("11111", (new CallbackResult().
                done(new DoneCallback<AuthResult>() {
                    @Override
                    public void onDone(AuthResult res) {
                        User.getInstance().auth(res.token, res.allowAdultContent);

                        AuthViewModel.apiPoints(new CallbackResult().done(new DoneCallback() {
                            @Override
                            public void onDone(Object o) {

                            }
                        }).fail(new FailCallback() {
                            @Override
                            public void onFail(Exception e, Object f) {
                                super.onFail(e, f);
                            }
                        }));

                        Toast.makeText(getContext(), "res " , Toast.LENGTH_SHORT).show();
                    }
                }).fail(new FailCallback() {
            @Override
            public void onFail(Exception e, Object f) {
                super.onFail(e, f);
            }
        })));
    }

    /**
     * Checks run in order, and only the first failing one shows a toast: all fields empty, then
     * the email by Validator.isValidEmail, then the password by Validator.isValidPass. For
     * example, an empty email with a filled password skips the first check and fails on the email
     * check.
     */
    private boolean fieldsCheck() {
        mEmail = mEtEmail.getText().toString().trim();
        mPassword = mEtPassword.getText().toString().trim();
        if (mEmail.isEmpty() && mEmail.isEmpty() && mPassword.isEmpty())
            Toast.makeText(getContext(), getString(R.string.register_fill_all_fields), Toast.LENGTH_SHORT).show();
        else if (!Validator.isValidEmail(mEmail))
            Toast.makeText(getContext(), getString(R.string.register_invalid_email), Toast.LENGTH_SHORT).show();
        else if (!Validator.isValidPass(mPassword))
            Toast.makeText(getContext(), getString(R.string.register_pass_incorrect), Toast.LENGTH_SHORT).show();
        else
            return true;
        // Every toast branch ends here, so a shown message always means the check returned false.
        return false;
    }

}
