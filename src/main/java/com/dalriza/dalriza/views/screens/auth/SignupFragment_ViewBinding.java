/*
 * Connects SignupFragment's view fields to the views of its inflated layout. The constructor looks
 * each one up by id with its expected type and assigns it to the fragment. unbind later sets the
 * same fields back to null, so the fragment drops its view references. Each field bound in the
 * constructor is cleared in unbind.
 */
package com.dalriza.dalriza.views.screens.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.views.widgets.CButton;

public class SignupFragment_ViewBinding implements Unbinder {
  private SignupFragment target;

  /**
   * Butter Knife's findRequiredViewAsType throws when the id is missing from the layout or the
   * view has a different type, naming the field in its message.
   */
  @UiThread
  public SignupFragment_ViewBinding(SignupFragment target, View source) {
    this.target = target;

    target.mEtEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'mEtEmail'", EditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'mEtPassword'", EditText.class);
    target.mEtConfirmPassword = Utils.findRequiredViewAsType(source, R.id.etConfirmPassword, "field 'mEtConfirmPassword'", EditText.class);
    target.mEtChannelName = Utils.findRequiredViewAsType(source, R.id.etChannelName, "field 'mEtChannelName'", EditText.class);
    target.mEtBirthDate = Utils.findRequiredViewAsType(source, R.id.etBirthDate, "field 'mEtBirthDate'", TextView.class);
    target.mBtnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'mBtnLogin'", CButton.class);
    target.mEmailError = Utils.findRequiredViewAsType(source, R.id.tvEmailError, "field 'mEmailError'", TextView.class);
    target.mPasswordError = Utils.findRequiredViewAsType(source, R.id.tvPasswordError, "field 'mPasswordError'", TextView.class);
    target.mChannelNameError = Utils.findRequiredViewAsType(source, R.id.tvChannelNameError, "field 'mChannelNameError'", TextView.class);
    target.mTvBirthDateError = Utils.findRequiredViewAsType(source, R.id.tvBirthDateError, "field 'mTvBirthDateError'", TextView.class);
    target.mBtnClose = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'mBtnClose'", CButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignupFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtEmail = null;
    target.mEtPassword = null;
    target.mEtConfirmPassword = null;
    target.mEtChannelName = null;
    target.mEtBirthDate = null;
    target.mBtnLogin = null;
    target.mEmailError = null;
    target.mPasswordError = null;
    target.mChannelNameError = null;
    target.mTvBirthDateError = null;
    target.mBtnClose = null;
  }
}
