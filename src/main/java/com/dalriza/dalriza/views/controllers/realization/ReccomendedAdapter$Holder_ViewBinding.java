package com.dalriza.dalriza.views.controllers.realization;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalriza.dalriza.R;

/**
 * Fills ReccomendedAdapter.Holder fields from the row view; a missing or mistyped id makes binding
 * throw.
 */
public class ReccomendedAdapter$Holder_ViewBinding implements Unbinder {
  private ReccomendedAdapter.Holder target;

  @UiThread
  public ReccomendedAdapter$Holder_ViewBinding(ReccomendedAdapter.Holder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'name'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'count'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'avatar'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws because target is cleared before the fields are nulled.
    ReccomendedAdapter.Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.count = null;
    target.avatar = null;
  }
}
