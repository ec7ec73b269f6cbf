/*
 * Connects LoginFragment's view fields to views found by id under a given root, following
 * ButterKnife's Unbinder contract: the constructor fills the fields and unbind clears them.
 */
package com.dalriza.dalriza.views.screens.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.views.widgets.CButton;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  @UiThread
  public LoginFragment_ViewBinding(LoginFragment target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field when the id is missing under source
    // or the view has another type, so the layout must hold all seven views.
    target.mEtEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'mEtEmail'", EditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'mEtPassword'", EditText.class);
    target.mBtnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'mBtnLogin'", CButton.class);
    target.mBtnClose = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'mBtnClose'", CButton.class);
    target.mBtnFacebook = Utils.findRequiredViewAsType(source, R.id.btnFacebook, "field 'mBtnFacebook'", Button.class);
    target.mError = Utils.findRequiredViewAsType(source, R.id.tvError, "field 'mError'", TextView.class);
    target.mForgotPassword = Utils.findRequiredViewAsType(source, R.id.tvForgotPassword, "field 'mForgotPassword'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    // unbind works once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields leaves the fragment holding no views of a destroyed layout.
    target.mEtEmail = null;
    target.mEtPassword = null;
    target.mBtnLogin = null;
    target.mBtnClose = null;
    target.mBtnFacebook = null;
    target.mError = null;
    target.mForgotPassword = null;
  }
}
