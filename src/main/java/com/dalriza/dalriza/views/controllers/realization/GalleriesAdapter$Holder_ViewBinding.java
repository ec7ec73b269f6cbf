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

/**
 * Fills GalleriesAdapter.Holder fields from the row view; each id must be present with the
 * declared type or binding throws.
 */
public class GalleriesAdapter$Holder_ViewBinding implements Unbinder {
  private GalleriesAdapter.Holder target;

  @UiThread
  public GalleriesAdapter$Holder_ViewBinding(GalleriesAdapter.Holder target, View source) {
    this.target = target;

    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'name'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'count'", TextView.class);
    target.photoCount = Utils.findRequiredViewAsType(source, R.id.tvPhotoCount, "field 'photoCount'", TextView.class);
    target.photo = Utils.findRequiredViewAsType(source, R.id.ivPhotoScreen, "field 'photo'", ImageView.class);
    target.menu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'menu'", ImageView.class);
    target.ivEyeSmall = Utils.findRequiredViewAsType(source, R.id.ivEyeSmall, "field 'ivEyeSmall'", ImageView.class);
    target.tvChannelName = Utils.findRequiredViewAsType(source, R.id.tvChannelName, "field 'tvChannelName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared first so a second unbind throws, then all nine fields are nulled to
    // release the views.
    GalleriesAdapter.Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.tvStatus = null;
    target.name = null;
    target.count = null;
    target.photoCount = null;
    target.photo = null;
    target.menu = null;
    target.ivEyeSmall = null;
    target.tvChannelName = null;
  }
}
