package com.dalriza.dalriza.views.screens.base;

import android.support.v4.app.Fragment;

import com.dalriza.dalriza.api.interfaces.OnProgressBar;
import com.dalriza.dalriza.api.interfaces.OnSnackBarShower;

/**
 * Base fragment that hands snackbar messages and the progress dialog to its activity; nothing is
 * shown while it is not attached.
 */
public class BaseFragment extends Fragment implements OnSnackBarShower, OnProgressBar {

    @Override
    public void showSnackBarMessage(String message, int type) {
        // instanceof is false for a null activity, so a detached fragment skips the call instead
        // of crashing.
        if (getActivity() instanceof OnSnackBarShower) {
            ((OnSnackBarShower) getActivity()).showSnackBarMessage(message, type);
        }
    }

    @Override
    public void showProgressBar() {
        if (getActivity() instanceof OnProgressBar) {
            ((OnProgressBar) getActivity()).showProgressBar();
        }
    }

    @Override
    public void hideProgressBar() {
        if (getActivity() instanceof OnProgressBar) {
            ((OnProgressBar) getActivity()).hideProgressBar();
        }
    }
}
