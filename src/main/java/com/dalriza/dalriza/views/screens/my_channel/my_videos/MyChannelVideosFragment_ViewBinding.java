/*
 * Binds the list, pull-to-refresh layout and upload button of a MyChannelVideosFragment's layout
 * into its fields. unbind nulls the same three fields and can run only once. A field added in the
 * constructor needs a matching null in unbind.
 */
package com.dalriza.dalriza.views.screens.my_channel.my_videos;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalriza.dalriza.R;

public class MyChannelVideosFragment_ViewBinding implements Unbinder {
  private MyChannelVideosFragment target;

  @UiThread
  public MyChannelVideosFragment_ViewBinding(MyChannelVideosFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming its quoted field, if the id is absent or the view has another
    // type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.btnUpload = Utils.findRequiredViewAsType(source, R.id.btnUpload, "field 'btnUpload'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyChannelVideosFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped first, so calling unbind again throws at the null check.
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
    target.btnUpload = null;
  }
}
