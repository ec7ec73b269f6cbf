/*
 * Fills a category cell's holder with its ImageView and TextView, found by id in the cell view,
 * and nulls both fields on unbind.
 */
package com.dalriza.dalriza.views.screens.categorieslist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalriza.dalriza.R;

public class CategoriesAdapter$Holder_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a second unbind then throws IllegalStateException.
   */
  private CategoriesAdapter.Holder target;

  @UiThread
  public CategoriesAdapter$Holder_ViewBinding(CategoriesAdapter.Holder target, View source) {
    this.target = target;

    // Both lookups are required: a cell layout without ivCategory or tvTitle, or with other view
    // types there, throws IllegalStateException.
    target.logo = Utils.findRequiredViewAsType(source, R.id.ivCategory, "field 'logo'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoriesAdapter.Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logo = null;
    target.title = null;
  }
}
