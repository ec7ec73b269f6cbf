package com.dalriza.dalriza.views.screens.auth;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.views.screens.base.BaseActivity;

/**
 * Shown after a successful signup; the button returns to the app, now signed in.
 */
public class SuccessLoggedActivity extends BaseActivity {

    @BindView(R.id.btnContinue)
    Button mBtnContinue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_logged);
        // Must follow setContentView, because the button is looked up in the content view.
        ButterKnife.bind(this);
        // Signup binds the account to this device token; load its profile as a login does.
        User.getProfileInfo(true);
        mBtnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only closes this screen; nothing else is started.
                finish();
            }
        });
    }
}
