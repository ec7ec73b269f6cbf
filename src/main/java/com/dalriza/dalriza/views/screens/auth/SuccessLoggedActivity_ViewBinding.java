/*
 * Fills SuccessLoggedActivity's single button field from its layout, and clears it again on
 * unbind.
 */
package com.dalriza.dalriza.views.screens.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalriza.dalriza.R;

public class SuccessLoggedActivity_ViewBinding implements Unbinder {
  private SuccessLoggedActivity target;

  /**
   * Searches from the window's decor view, so setContentView must already have run, as the
   * activity does before binding.
   */
  @UiThread
  public SuccessLoggedActivity_ViewBinding(SuccessLoggedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SuccessLoggedActivity_ViewBinding(SuccessLoggedActivity target, View source) {
    this.target = target;

    target.mBtnContinue = Utils.findRequiredViewAsType(source, R.id.btnContinue, "field 'mBtnContinue'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SuccessLoggedActivity target = this.target;
    // A second unbind throws, since target is null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnContinue = null;
  }
}
