/*
 * Puts the channel profile fragment's RecyclerView and SwipeRefreshLayout, looked up by id, into
 * its fields and clears them on unbind.
 */
package com.dalriza.dalriza.views.screens.channel.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalriza.dalriza.R;

public class ChannelProfileFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbound; a second unbind throws IllegalStateException.
   */
  private ChannelProfileFragment target;

  @UiThread
  public ChannelProfileFragment_ViewBinding(ChannelProfileFragment target, View source) {
    this.target = target;

    // Required lookups: the layout must have recycler_view as a RecyclerView and refreshLayout as
    // a SwipeRefreshLayout, or binding throws.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChannelProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the view fields, so the fragment holds no views from a destroyed layout.
    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
