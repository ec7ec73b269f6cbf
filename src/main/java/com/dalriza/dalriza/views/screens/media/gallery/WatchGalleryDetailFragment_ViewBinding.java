/*
 * Puts the single RecyclerView of a WatchGalleryDetailFragment's layout into its recyclerView
 * field, and releases it again on unbind, which may run only once.
 */
package com.dalriza.dalriza.views.screens.media.gallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalriza.dalriza.R;

public class WatchGalleryDetailFragment_ViewBinding implements Unbinder {
  private WatchGalleryDetailFragment target;

  @UiThread
  public WatchGalleryDetailFragment_ViewBinding(WatchGalleryDetailFragment target, View source) {
    this.target = target;

    // Fails with an exception naming the field if the layout has no recycler_view of type
    // RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WatchGalleryDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored target is cleared first, so any later unbind trips the null check above.
    this.target = null;

    target.recyclerView = null;
  }
}
