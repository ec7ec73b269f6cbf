/*
 * Stores the list fragment's RecyclerView and its categories container, found by id, in the
 * fragment's fields and nulls them when unbound.
 */
package com.dalriza.dalriza.views.screens.categorieslist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalriza.dalriza.R;

public class CategoriesListFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, and the null check there turns a repeated unbind into an exception.
   */
  private CategoriesListFragment target;

  @UiThread
  public CategoriesListFragment_ViewBinding(CategoriesListFragment target, View source) {
    this.target = target;

    // This id is recyclerView, not recycler_view as in the other list fragments; a missing or
    // mistyped view throws IllegalStateException.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // Any ViewGroup passes the type check here.
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container_categories, "field 'mContainer'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoriesListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mContainer = null;
  }
}
