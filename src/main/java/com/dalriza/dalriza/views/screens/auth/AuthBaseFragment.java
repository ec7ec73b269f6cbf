package com.dalriza.dalriza.views.screens.auth;

import android.content.Intent;

import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.callbacks.DoneCallback;
import com.dalriza.dalriza.api.callbacks.FailCallback;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.viewmodels.AuthViewModel;
import com.dalriza.dalriza.views.screens.base.BaseFragment;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * Base of the login and signup pages; adds the Facebook sign-in shared by them.
 */
public class AuthBaseFragment extends BaseFragment {

    private CallbackManager mCallbackManager;

    /**
     * Signs in with Facebook, then sends its access token to the server, which binds this device
     * token to the account; success ends like an e-mail login.
     */
    protected void doFacebookLogin() {
        // A new manager is made on every call, and onActivityResult forwards only to the latest
        // one.
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                showProgressBar();
                // The server checks the Facebook access token, not a password.
                AuthViewModel.authFacebook(loginResult.getAccessToken().getToken(), new CallbackResult()
                        .done(new DoneCallback<Object>() {
                            @Override
                            public void onDone(Object data) {
                                // No e-mail or password is known for a Facebook account.
                                User.getInstance().login(null, null);
                                User.getProfileInfo(true);
                                hideProgressBar();
                                // Type 1 gives the default, non-error snackbar.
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
                                showSnackBarMessage("Error", 0);
                            }
                        }));
            }

            // Cancelling the Facebook screen does nothing and shows no message.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                showSnackBarMessage(error.getMessage(), 0);
            }
        });
        // Passing the fragment makes the result come back to this fragment's onActivityResult,
        // which feeds mCallbackManager.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook sign-in screen reports back here.
        if (mCallbackManager != null)
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
