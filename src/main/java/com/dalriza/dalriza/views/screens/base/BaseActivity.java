package com.dalriza.dalriza.views.screens.base;

import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.api.interfaces.OnProgressBar;
import com.dalriza.dalriza.api.interfaces.OnSnackBarShower;
import com.dalriza.dalriza.views.helpers.ProgressDialogHelper;

import java.lang.reflect.Field;

/**
 * Base of every activity: snackbar messages, a blocking progress dialog, fragment transactions and
 * toolbar helpers.
 */
public class BaseActivity extends AppCompatActivity implements OnSnackBarShower, OnProgressBar {

    private ProgressDialogHelper mProgressDialogHelper = new ProgressDialogHelper();

    /**
     * Type 0 is an error and shows on a red background; any other type (1 = success) keeps the
     * default look.
     */
    @Override
    public void showSnackBarMessage(String message, int type) {
        // android.R.id.content is the root of every activity's content, so any activity can show
        // the message.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        if (type == 0) {
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.mc_red));
        }
        snackbar.show();
    }

    @Override
    public void showProgressBar() {
        mProgressDialogHelper.show(this, getString(R.string.please_wait), false);
    }

    @Override
    public void hideProgressBar() {
        mProgressDialogHelper.dismiss();
    }

    public void addFragment(int containerId, Fragment fragment) {
        // Plain commit, unlike the replace methods, throws if it is called after the state has
        // been saved.
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
    }

    /**
     * Back pops the fragment again. State-loss tolerant, as it also runs from onNewIntent.
     */
    public void replaceFragmentWithHistory(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Not put on the back stack; the tag lets findFragmentByTag find the fragment later.
     */
    public void replaceFragmentWithTag(int containerId, Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, tag)
                .commitAllowingStateLoss();
    }

    /**
     * The toolbar's own title view, which exists once a title has been set (setSupportActionBar
     * sets the activity title).
     */
    public TextView getActionBarTextView(Toolbar toolbar) {
        try {
            // mTitleTextView is a private field of the support Toolbar. If it is not found, or is
            // not accessible, null is returned.
            Field field = Toolbar.class.getDeclaredField("mTitleTextView");
            field.setAccessible(true);
            return (TextView) field.get(toolbar);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return null;
        }
    }

    /**
     * Replaces the navigation icon with a back arrow that acts as the back key.
     */
    public void addBackButton(Toolbar toolbar) {
        // The appcompat back-arrow drawable.
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts like the back key, so a fragment back stack pops before the activity
                // closes.
                onBackPressed();
            }
        });
    }
}
