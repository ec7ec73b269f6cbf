/*
 * Connects a VideoPlayListAdapter.Holder to the five views of one inflated playlist row and can
 * disconnect it once. The constructor finds each child of source by id and type and stores it in
 * the matching field. unbind then clears them.
 */
package com.dalriza.dalriza.views.controllers.realization;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalriza.dalriza.R;

public class VideoPlayListAdapter$Holder_ViewBinding implements Unbinder {
  private VideoPlayListAdapter.Holder target;

  @UiThread
  public VideoPlayListAdapter$Holder_ViewBinding(VideoPlayListAdapter.Holder target, View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup throw, naming the field, so layout
    // changes must keep these five views.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'name'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'date'", TextView.class);
    target.videoCount = Utils.findRequiredViewAsType(source, R.id.tvVideoCount, "field 'videoCount'", TextView.class);
    target.videoScreen = Utils.findRequiredViewAsType(source, R.id.ivVideoScreen, "field 'videoScreen'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPlayListAdapter.Holder target = this.target;
    // Only the first unbind passes this check, because the line below nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.name = null;
    target.date = null;
    target.videoCount = null;
    target.videoScreen = null;
  }
}
