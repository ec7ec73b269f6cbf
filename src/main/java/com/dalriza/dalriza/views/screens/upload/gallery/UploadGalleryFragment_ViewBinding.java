/*
 * Connects UploadGalleryFragment's annotated fields to their views. The constructor looks each
 * view up by id through ButterKnife's Utils, which throws if a view is missing or has the wrong
 * type. unbind nulls both fields and the target reference, so a second call throws
 * IllegalStateException.
 */
package com.dalriza.dalriza.views.screens.upload.gallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.views.widgets.CButton;
import com.dalriza.dalriza.views.widgets.CTextView;

public class UploadGalleryFragment_ViewBinding implements Unbinder {
    private UploadGalleryFragment target;

    @UiThread
    public UploadGalleryFragment_ViewBinding(UploadGalleryFragment target, View source) {
        this.target = target;

        target.mDescription = Utils.findRequiredViewAsType(source, R.id.upload_description, "field 'mDescription'", CTextView.class);
        target.mChooseFile = Utils.findRequiredViewAsType(source, R.id.choose_file, "field 'mChooseFile'", CButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UploadGalleryFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDescription = null;
        target.mChooseFile = null;
    }
}
