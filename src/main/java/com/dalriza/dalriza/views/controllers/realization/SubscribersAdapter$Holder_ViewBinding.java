/*
 * Connects a SubscribersAdapter.Holder to the views of one inflated subscriber row and can
 * disconnect it once. The constructor finds each child of source by resource id and stores it in
 * the matching holder field. unbind clears those fields and the stored target.
 */
package com.dalriza.dalriza.views.controllers.realization;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalriza.dalriza.R;

public class SubscribersAdapter$Holder_ViewBinding implements Unbinder {
  private SubscribersAdapter.Holder target;

  @UiThread
  public SubscribersAdapter$Holder_ViewBinding(SubscribersAdapter.Holder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has
    // another type, so removing or retyping one of these views in the layout breaks row creation.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'name'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'count'", TextView.class);
    target.unsubscribe = Utils.findRequiredViewAsType(source, R.id.btnUnsubscribe, "field 'unsubscribe'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscribersAdapter.Holder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.avatar = null;
    target.name = null;
    target.count = null;
    target.unsubscribe = null;
  }
}
