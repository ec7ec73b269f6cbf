/*
 * Binds the four views of a category header holder. The constructor looks up each id in the given
 * root view and assigns the view to the holder's field, and unbind clears the same fields.
 * findRequiredViewAsType fails when a view is missing or of another type, naming the field in its
 * message.
 */
package com.dalriza.dalriza.views.controllers.categories;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalriza.dalriza.R;

public class CategoriesHeaderAdapter$ViewHolderCategoriesHeader_ViewBinding implements Unbinder {
  private CategoriesHeaderAdapter.ViewHolderCategoriesHeader target;

  /**
   * Must be constructed on the main thread, as the annotation declares.
   */
  @UiThread
  public CategoriesHeaderAdapter$ViewHolderCategoriesHeader_ViewBinding(
      CategoriesHeaderAdapter.ViewHolderCategoriesHeader target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tvCategoryTitle, "field 'mTitle'", TextView.class);
    target.mCategoryDescription = Utils.findRequiredViewAsType(source, R.id.tvCategoryDescription, "field 'mCategoryDescription'", TextView.class);
    target.mCategoryAvatar = Utils.findRequiredViewAsType(source, R.id.ivCategoryAvatar, "field 'mCategoryAvatar'", ImageView.class);
    target.mCategoryHeader = Utils.findRequiredViewAsType(source, R.id.ivHeader, "field 'mCategoryHeader'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoriesHeaderAdapter.ViewHolderCategoriesHeader target = this.target;
    // Unbinding works once per binding: the target is cleared below, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mCategoryDescription = null;
    target.mCategoryAvatar = null;
    target.mCategoryHeader = null;
  }
}
