/*
 * Connects AbstractBlockController's view fields to the views found under a given root, and later
 * releases them. The constructor looks up each id under source, and unbind sets the same fields
 * back to null. unbind may be called only once. ButterKnife.bind(this, root) in createView relies
 * on this class to fill the fields before setup reads them.
 */
package com.dalriza.dalriza.views.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalriza.dalriza.R;

public class AbstractBlockController_ViewBinding implements Unbinder {
  private AbstractBlockController target;

  @UiThread
  public AbstractBlockController_ViewBinding(AbstractBlockController target, View source) {
    this.target = target;

    // If a view is missing or has the wrong type, findRequiredViewAsType throws
    // IllegalStateException naming the field given in the string. Binding therefore fails as soon
    // as it runs rather than later.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'mTvHeader'", TextView.class);
    target.mIvChevron = Utils.findRequiredViewAsType(source, R.id.ivChevron, "field 'mIvChevron'", ImageView.class);
    target.mBoxEmpty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mBoxEmpty'", LinearLayout.class);
    target.mUpload = Utils.findRequiredViewAsType(source, R.id.upload, "field 'mUpload'", Button.class);
    // mBoxData is typed as plain View, so only its presence is checked, not its class.
    target.mBoxData = Utils.findRequiredView(source, R.id.data, "field 'mBoxData'");
    target.mEmptyDescription = Utils.findRequiredViewAsType(source, R.id.tvEmptyDescription, "field 'mEmptyDescription'", TextView.class);
    target.mPlayListDescription = Utils.findRequiredViewAsType(source, R.id.tvPlayListDescription, "field 'mPlayListDescription'", TextView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.small_progress, "field 'mProgress'", ProgressBar.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AbstractBlockController target = this.target;
    // A second unbind throws instead of doing nothing, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field drops the controller's references to the views once they are unbound.
    target.mRecyclerView = null;
    target.mTvHeader = null;
    target.mIvChevron = null;
    target.mBoxEmpty = null;
    target.mUpload = null;
    target.mBoxData = null;
    target.mEmptyDescription = null;
    target.mPlayListDescription = null;
    target.mProgress = null;
    target.mRoot = null;
  }
}
