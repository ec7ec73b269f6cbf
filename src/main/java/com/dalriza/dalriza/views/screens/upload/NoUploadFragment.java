package com.dalriza.dalriza.views.screens.upload;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.views.screens.base.BaseFragment;

/**
 * Upload tab shown when the profile may not upload this kind of media.
 */
public class NoUploadFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_no_upload, container, false);
    }
}
