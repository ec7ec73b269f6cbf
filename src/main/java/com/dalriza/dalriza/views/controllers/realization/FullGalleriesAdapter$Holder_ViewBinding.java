/*
 * Binds the seven views of a full-gallery row to the fields of a FullGalleriesAdapter.Holder, and
 * clears them again. The constructor finds each view by id under the source view and casts it,
 * including the status badge. unbind nulls the stored target first and then every field.
 */
package com.dalriza.dalriza.views.controllers.realization;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalriza.dalriza.R;

public class FullGalleriesAdapter$Holder_ViewBinding implements Unbinder {
  private FullGalleriesAdapter.Holder target;

  @UiThread
  public FullGalleriesAdapter$Holder_ViewBinding(FullGalleriesAdapter.Holder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong class. The quoted text
    // names the field in the error.
    target.name = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'name'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'date'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'count'", TextView.class);
    target.photoCount = Utils.findRequiredViewAsType(source, R.id.tvPhotoCount, "field 'photoCount'", TextView.class);
    target.galleryScreen = Utils.findRequiredViewAsType(source, R.id.ivGalleryScreen, "field 'galleryScreen'", ImageView.class);
    // The menu icon is looked up by the id named menu, unlike the prefixed ids of the other views.
    target.menu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'menu'", ImageView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FullGalleriesAdapter.Holder target = this.target;
    // The target is cleared right after this check, so a repeated unbind always throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.date = null;
    target.count = null;
    target.photoCount = null;
    target.galleryScreen = null;
    target.menu = null;
    target.tvStatus = null;
  }
}
