/*
 * Binds the upload button, list and pull-to-refresh layout of a MyChannelGalleriesFragment's
 * layout into its fields. unbind nulls them and can run only once. Each field set in the
 * constructor must also be cleared in unbind, so the fragment does not hold views after release.
 */
package com.dalriza.dalriza.views.screens.my_channel.my_galleries;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalriza.dalriza.R;

public class MyChannelGalleriesFragment_ViewBinding implements Unbinder {
  private MyChannelGalleriesFragment target;

  @UiThread
  public MyChannelGalleriesFragment_ViewBinding(MyChannelGalleriesFragment target, View source) {
    this.target = target;

    // Throws with the quoted field name if btnUpload is missing or is not a FloatingActionButton;
    // the other lookups do the same for their ids.
    target.btnUpload = Utils.findRequiredViewAsType(source, R.id.btnUpload, "field 'btnUpload'", FloatingActionButton.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyChannelGalleriesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind fails at the null check.
    this.target = null;

    target.btnUpload = null;
    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
