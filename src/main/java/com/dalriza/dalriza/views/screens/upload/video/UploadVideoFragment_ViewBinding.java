/*
 * Binds the two fields that UploadVideoFragment marks with @BindView to views found under the
 * given root view. Construction fails if either id is missing or has the wrong type, and unbind
 * clears both fields again.
 */
package com.dalriza.dalriza.views.screens.upload.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.views.widgets.CButton;
import com.dalriza.dalriza.views.widgets.CTextView;

public class UploadVideoFragment_ViewBinding implements Unbinder {
  private UploadVideoFragment target;

  @UiThread
  public UploadVideoFragment_ViewBinding(UploadVideoFragment target, View source) {
    this.target = target;

    target.mDescription = Utils.findRequiredViewAsType(source, R.id.upload_description, "field 'mDescription'", CTextView.class);
    target.mChooseFile = Utils.findRequiredViewAsType(source, R.id.choose_file, "field 'mChooseFile'", CButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadVideoFragment target = this.target;
    // unbind may run only once; a second call throws because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDescription = null;
    target.mChooseFile = null;
  }
}
