/*
 * Shows the splash screen, asks the launcher once for a home screen shortcut, then decides where
 * to go. tryToConnect goes straight to MainActivity when the User singleton already holds a token.
 * Otherwise, when the network is up, doLogin authenticates with a device id and stores the
 * returned token before opening the main screen. When there is no network or login fails, an error
 * block is shown and pull-to-refresh is enabled; pulling calls tryToConnect again. The refresh
 * layout and the User singleton are the state shared by these steps.
 */
package com.dalriza.dalriza.views.screens.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalriza.dalriza.MCApplication;
import com.dalriza.dalriza.R;
import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.callbacks.DoneCallback;
import com.dalriza.dalriza.api.callbacks.FailCallback;
import com.dalriza.dalriza.api.response.AuthResult;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.utils.NetworkUtils;
import com.dalriza.dalriza.viewmodels.AuthViewModel;
import com.dalriza.dalriza.views.helpers.PrefHelper;
import com.dalriza.dalriza.views.screens.base.BaseActivity;
import com.dalriza.dalriza.views.screens.main.MainActivity;

import java.util.UUID;

public class SplashActivity extends BaseActivity {

    private static int SPLASH_TIME_OUT = 3000;

    /**
     * Error block shown when authentication fails or returns an error, as opposed to
     * mViewErrorBlock, which is shown when there is no network at all.
     */
    @BindView(R.id.no_connect_server)
    View mViewErrorConnetionBlock;
    @BindView(R.id.no_connection)
    View mViewErrorBlock;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        // Pulling stays off until a failure path calls enableRefresh, so the user cannot start a
        // second attempt while the first is still running.
        refreshLayout.setEnabled(false);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Keeps the spinner visible during the retry; a failure path stops it through
                // enableRefresh, and on success the activity finishes instead.
                refreshLayout.setRefreshing(true);
                tryToConnect();

            }
        });
        // Ask the launcher once for a home screen shortcut
        PrefHelper prefHelper = new PrefHelper(MCApplication.getInstance(), "pref_main");
        if (!prefHelper.getBoolean("SHORTCUT")) {
            Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            // Asks the launcher not to add a second copy if a shortcut with this name already
            // exists.
            shortcutintent.putExtra("duplicate", false);
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
            Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(),
                    R.mipmap.ic_launcher);
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
            // The shortcut opens this activity, so launching from it goes through the same token
            // check as a normal launch.
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(
                    getApplicationContext(), SplashActivity.class));
            sendBroadcast(shortcutintent);
            // Sets the flag right after sending, so the broadcast goes out only while "SHORTCUT"
            // is still unset in "pref_main".
            prefHelper.saveBoolean("SHORTCUT", true);
        }
        tryToConnect();
    }

    private void doLogin() {
        // Uses ANDROID_ID as the device id; if it is empty, a random UUID is used, and a new one
        // is made on every call.
        String deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
        }
        AuthViewModel.auth(deviceId, new CallbackResult()
                .done(new DoneCallback<AuthResult>() {
                    @Override
                    public void onDone(AuthResult result) {
                        // A null result and a result with an error are handled like a failed
                        // request: the server error block is shown and pulling to retry is
                        // enabled.
                        if (result == null || result.error != null) {
                            enableRefresh();
                            mViewErrorConnetionBlock.setVisibility(View.VISIBLE);
                            return;
                        }
                        // Stores the token on the User singleton, so later calls to tryToConnect
                        // take the direct path to the main screen while it is held.
                        User.getInstance().auth(result.token, result.allowAdultContent);
                        openMainScreen();
                    }
                })
                .fail(new FailCallback() {
                    @Override
                    public void onFail(Exception exception, Object data) {
                        super.onFail(exception, data);
                        enableRefresh();
                        mViewErrorConnetionBlock.setVisibility(View.VISIBLE);
                    }
                }));
    }

    /**
     * The server error block is hidden first so that each retry starts clean; the no-network block
     * is only changed on the login path.
     */
    private void tryToConnect() {
        mViewErrorConnetionBlock.setVisibility(View.GONE);
        if (TextUtils.isEmpty(User.getInstance().getToken())) {
            if (NetworkUtils.isInternetConnection(this)) {
                mViewErrorBlock.setVisibility(View.GONE);
                doLogin();
            } else {
                mViewErrorBlock.setVisibility(View.VISIBLE);
                enableRefresh();
            }
        } else {
            openMainScreen();
        }
    }

    private void enableRefresh() {
        // Stops the spinner and turns pulling on, so the listener set in onCreate can retry.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(true);
        }
    }

    private void openMainScreen() {
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        // Finishing removes the splash from the back stack, so pressing back in MainActivity does
        // not return here.
        finish();
    }
}
