/*
 * Inflates the side menu, tags each navigation row with its index and wires the settings, login
 * and logout clicks. While started it listens on the default EventBus for profile changes and
 * reapplies the user's state each time, so row visibility, name and avatar follow
 * User.getInstance(). update reads mRoot, which onCreateView sets before onStart can run.
 */
package com.dalriza.dalriza.views.screens.menu;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalriza.dalriza.MCApplication;
import com.dalriza.dalriza.R;
import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.events.UpdateProfileInfo;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.viewmodels.AuthViewModel;
import com.dalriza.dalriza.views.helpers.ImageLoadHelper;
import com.dalriza.dalriza.views.screens.auth.AuthActivity;
import com.dalriza.dalriza.views.screens.my_channel.settings_profile.SettingsProfileActivity;
import com.dalriza.dalriza.views.screens.splash.SplashActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Side menu of MainActivity. The navigation rows call MainActivity.OnMenuClick (android:onClick)
 * with their index as tag; the user's own rows, settings and logout show only when logged in,
 * login only when not.
 */
public class MenuFragment extends Fragment {

    /**
     * In tag order: the first six open the my-channel tabs 0..5, then Latest, Popular, Trending
     * and Categories.
     */
    private static final int[] MENU_ROWS = {R.id.menu_my_channel, R.id.menu_my_videos,
            R.id.menu_my_galleries, R.id.menu_my_playlists, R.id.menu_my_subscriptions,
            R.id.menu_my_profile, R.id.menu_latest, R.id.menu_popular, R.id.menu_trending,
            R.id.menu_categories};
    /**
     * The first six entries of MENU_ROWS are the user's own rows, hidden when logged out; the last
     * four stay visible.
     */
    private static final int MY_CHANNEL_ROWS = 6;

    /**
     * Set once in onCreateView; update looks up every row through it.
     */
    private View mRoot;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_menu, container, false);
        for (int i = 0; i < MENU_ROWS.length; i++) {
            // The tag is the row's index as an Integer, e.g. menu_latest gets 6 and
            // menu_categories 9.
            mRoot.findViewById(MENU_ROWS[i]).setTag(i);
        }
        mRoot.findViewById(R.id.menu_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingsProfileActivity.class));
            }
        });
        mRoot.findViewById(R.id.menu_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AuthActivity.class));
            }
        });
        mRoot.findViewById(R.id.menu_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
        return mRoot;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop so events arrive only while the menu is
        // started; update runs right after to pick up any change made while stopped.
        EventBus.getDefault().register(this);
        update();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Must stay balanced with the register in onStart, since EventBus refuses to register the
        // same subscriber twice.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because update changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateProfileInfo event) {
        update();
    }

    private void update() {
        User user = User.getInstance();
        // One value drives every logged-in-only view; the login row below takes the opposite.
        int loggedOnly = user.isLogged() ? View.VISIBLE : View.GONE;
        mRoot.findViewById(R.id.menu_user).setVisibility(loggedOnly);
        ((TextView) mRoot.findViewById(R.id.menu_user_name)).setText(user.getChannelName());
        ImageLoadHelper.setUserAvatarWhite(getContext(), user.getAvatar(), mRoot.findViewById(R.id.menu_avatar));
        for (int i = 0; i < MY_CHANNEL_ROWS; i++) {
            mRoot.findViewById(MENU_ROWS[i]).setVisibility(loggedOnly);
        }
        mRoot.findViewById(R.id.menu_settings).setVisibility(loggedOnly);
        mRoot.findViewById(R.id.menu_logout).setVisibility(loggedOnly);
        mRoot.findViewById(R.id.menu_login).setVisibility(user.isLogged() ? View.GONE : View.VISIBLE);
    }

    /**
     * Tells the server (the request never calls back), clears the user and restarts at the splash
     * screen, which signs in as a device again.
     */
    private void logout() {
        // Not awaited: the local logout and restart follow at once, whatever the server answers.
        AuthViewModel.logout(new CallbackResult());
        User.logout();
        // Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK; CLEAR_TASK
        // drops the current task's activities so Back cannot return to a logged-in screen.
        MCApplication.getInstance().startActivity(new Intent(MCApplication.getInstance(), SplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
