package com.dalriza.dalriza.views.controllers.realization;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalriza.dalriza.R;

/**
 * Fills FullVideoAdapter.Holder fields from the row view; findRequiredViewAsType fails if an id is
 * missing or has the wrong view type.
 */
public class FullVideoAdapter$Holder_ViewBinding implements Unbinder {
  private FullVideoAdapter.Holder target;

  @UiThread
  public FullVideoAdapter$Holder_ViewBinding(FullVideoAdapter.Holder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'name'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'date'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'count'", TextView.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'duration'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.videoScreen = Utils.findRequiredViewAsType(source, R.id.ivVideoScreen, "field 'videoScreen'", ImageView.class);
    target.menu = Utils.findRequiredViewAsType(source, R.id.ivMenu, "field 'menu'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared first so a second unbind throws instead of running again, then every
    // bound field is set to null so the holder drops its view references.
    FullVideoAdapter.Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.date = null;
    target.count = null;
    target.duration = null;
    target.tvStatus = null;
    target.videoScreen = null;
    target.menu = null;
  }
}
