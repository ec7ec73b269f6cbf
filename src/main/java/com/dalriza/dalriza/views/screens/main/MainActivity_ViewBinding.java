/*
 * Binds MainActivity's main layout, sliding panel, toolbar, toolbar image and toolbar title to its
 * fields by view id, and nulls all five on unbind. The single-argument constructor searches the
 * window's decor view, so every view in the activity's window can be found.
 */
package com.dalriza.dalriza.views.screens.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.views.widgets.CSlidingPanelLayout;
import com.dalriza.dalriza.views.widgets.CTextView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, so a second unbind throws IllegalStateException instead of clearing again.
   */
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view is the root of the whole window, so the lookup covers the toolbar as well as
    // the content views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Every lookup is required: a missing id, or a view that is not of the stated class, throws
    // IllegalStateException.
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", LinearLayout.class);
    // The drawer_layout view must be a CSlidingPanelLayout, not just any drawer.
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", CSlidingPanelLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.toolbarImage = Utils.findRequiredViewAsType(source, R.id.toolbar_image, "field 'toolbarImage'", ImageView.class);
    // The title is the CTextView with the plain id title.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'toolbarTitle'", CTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainLayout = null;
    target.mDrawerLayout = null;
    target.mToolbar = null;
    target.toolbarImage = null;
    target.toolbarTitle = null;
  }
}
