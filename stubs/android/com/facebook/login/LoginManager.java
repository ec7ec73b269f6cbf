// Stand-in for the social sign-in library's LoginManager (the library is not used here): signs in with a token set beforehand.
package com.facebook.login;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

/**
 * There is no sign-in service: a sign-in succeeds with the token set through
 * {@link AccessToken#setCurrentAccessToken}, and is cancelled when there is none. The result is
 * posted on the main thread to the callback registered last.
 */
public final class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Fragment and permissions are ignored; the library starts a sign-in screen with them.
     */
    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        FacebookCallback<LoginResult> callback = this.callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (callback == null) {
                return;
            }
            if (accessToken != null) {
                callback.onSuccess(new LoginResult(accessToken));
            } else {
                callback.onCancel();
            }
        });
    }
}
