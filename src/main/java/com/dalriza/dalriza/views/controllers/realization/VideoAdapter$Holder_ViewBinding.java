/*
 * Connects a VideoAdapter.Holder to the nine views of one inflated video row and can disconnect it
 * once. The constructor finds each child of source by resource id, checks it against the expected
 * view type, and stores it in the holder field of the same name. unbind drops the stored target
 * first and then clears every field.
 */
package com.dalriza.dalriza.views.controllers.realization;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalriza.dalriza.R;

public class VideoAdapter$Holder_ViewBinding implements Unbinder {
  private VideoAdapter.Holder target;

  @UiThread
  public VideoAdapter$Holder_ViewBinding(VideoAdapter.Holder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent from the layout or the
    // view is of another class. That applies to the RelativeLayout root as much as to the text and
    // image views.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'name'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'count'", TextView.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'duration'", TextView.class);
    // videoScreen is the image whose Glide request the adapter clears when this row is recycled.
    target.videoScreen = Utils.findRequiredViewAsType(source, R.id.ivVideoScreen, "field 'videoScreen'", ImageView.class);
    target.ivEyeSmall = Utils.findRequiredViewAsType(source, R.id.ivEyeSmall, "field 'ivEyeSmall'", ImageView.class);
    target.tvChannelName = Utils.findRequiredViewAsType(source, R.id.tvChannelName, "field 'tvChannelName'", TextView.class);
    target.menu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'menu'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoAdapter.Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means any later call stops at the null check above instead
    // of clearing the fields again.
    this.target = null;

    target.root = null;
    target.tvStatus = null;
    target.name = null;
    target.count = null;
    target.duration = null;
    target.videoScreen = null;
    target.ivEyeSmall = null;
    target.tvChannelName = null;
    target.menu = null;
  }
}
