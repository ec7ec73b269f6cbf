/*
 * Looks up the eight child views of a channel video row, including the root layout and small eye
 * icon, and stores them in the given holder's fields. Each lookup uses
 * Utils.findRequiredViewAsType, so a layout missing one of these ids, or holding a view of another
 * type, fails when the holder is built. unbind nulls the same fields and is allowed once.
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

public class ChannelVideoAdapter$Holder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; null after unbind, which is how a repeated unbind is detected.
   */
  private ChannelVideoAdapter.Holder target;

  @UiThread
  public ChannelVideoAdapter$Holder_ViewBinding(ChannelVideoAdapter.Holder target, View source) {
    this.target = target;

    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'name'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'count'", TextView.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'duration'", TextView.class);
    target.videoScreen = Utils.findRequiredViewAsType(source, R.id.ivVideoScreen, "field 'videoScreen'", ImageView.class);
    target.ivEyeSmall = Utils.findRequiredViewAsType(source, R.id.ivEyeSmall, "field 'ivEyeSmall'", ImageView.class);
    // The menu icon is looked up by the id menu, so the channel row layout must use that id for
    // its overflow icon.
    target.menu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'menu'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChannelVideoAdapter.Holder target = this.target;
    // A second unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.tvStatus = null;
    target.name = null;
    target.count = null;
    target.duration = null;
    target.videoScreen = null;
    target.ivEyeSmall = null;
    target.menu = null;
  }
}
