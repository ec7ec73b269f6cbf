/*
 * Binds the seven view fields of CategoryFullGalleryAdapter.Holder to the views found by id in its
 * item view, and clears them again on unbind. The constructor must run before the holder's fields
 * are read, and unbind may be called only once per binding.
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

public class CategoryFullGalleryAdapter$Holder_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the holder; set to null once unbind has run.
   */
  private CategoryFullGalleryAdapter.Holder target;

  @UiThread
  public CategoryFullGalleryAdapter$Holder_ViewBinding(CategoryFullGalleryAdapter.Holder target,
      View source) {
    this.target = target;

    // Each lookup is required and type-checked, so an item layout missing an id, or holding a view
    // of another type, fails here instead of leaving a null field.
    target.name = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'name'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'count'", TextView.class);
    target.photoCount = Utils.findRequiredViewAsType(source, R.id.tvPhotoCount, "field 'photoCount'", TextView.class);
    target.galleryScreen = Utils.findRequiredViewAsType(source, R.id.ivGalleryScreen, "field 'galleryScreen'", ImageView.class);
    target.menu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'menu'", ImageView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.tvChannelName = Utils.findRequiredViewAsType(source, R.id.tvChannelName, "field 'tvChannelName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryFullGalleryAdapter.Holder target = this.target;
    // A second unbind call fails because target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding no longer refers to the holder once unbind returns.
    this.target = null;

    // Every field the constructor set is nulled, so the holder no longer refers to any view of the
    // item layout.
    target.name = null;
    target.count = null;
    target.photoCount = null;
    target.galleryScreen = null;
    target.menu = null;
    target.tvStatus = null;
    target.tvChannelName = null;
  }
}
