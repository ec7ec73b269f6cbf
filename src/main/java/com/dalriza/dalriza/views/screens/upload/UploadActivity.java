package com.dalriza.dalriza.views.screens.upload;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.views.screens.base.BaseActivity;

/**
 * Upload screen: a toolbar over UploadTabFragment, which reads the tab to open from this
 * activity's intent extra {@link UploadTabFragment#TAB_EXTRA}. Its root view (R.id.root) anchors
 * the upload fragments' snackbars.
 */
public class UploadActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Hides the action bar's own title, since the title view below shows the text instead.
        getActionBarTextView(toolbar).setVisibility(View.GONE);
        addBackButton(toolbar);
        ((TextView) findViewById(R.id.title)).setText(R.string.upload);
        // On recreation the fragment manager restores UploadTabFragment itself. Adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            addFragment(R.id.container, UploadTabFragment.getInstance());
        }
    }
}
