package com.dalriza.dalriza.views.screens.auth;

import android.os.Bundle;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.views.screens.base.BaseActivity;

/**
 * Login and signup screen; its pages use this activity for progress and messages and finish it
 * on success.
 */
public class AuthActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come first, because the tab fragment goes into R.id.container of this layout.
        setContentView(R.layout.activity_auth);
        // After recreation the fragment manager restores the tabs itself.
        if (savedInstanceState == null) {
            addFragment(R.id.container, AuthTabFragment.getInstance());
        }
    }
}
