/*
 * Binds the six views of an editorial-picks row to the fields of an EditorialPicksAdapter.Holder,
 * and clears them again. The constructor finds each view by id under the source view and casts it
 * to the field's type. unbind nulls the stored target first and then every field.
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

public class EditorialPicksAdapter$Holder_ViewBinding implements Unbinder {
  private EditorialPicksAdapter.Holder target;

  @UiThread
  public EditorialPicksAdapter$Holder_ViewBinding(EditorialPicksAdapter.Holder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong class. The
    // quoted text names the field in that error.
    target.name = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'name'", TextView.class);
    target.displayName = Utils.findRequiredViewAsType(source, R.id.tvDisplayName, "field 'displayName'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'count'", TextView.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'duration'", TextView.class);
    target.videoScreen = Utils.findRequiredViewAsType(source, R.id.ivVideoScreen, "field 'videoScreen'", ImageView.class);
    target.menu = Utils.findRequiredViewAsType(source, R.id.ivMenu, "field 'menu'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditorialPicksAdapter.Holder target = this.target;
    // Because this.target is nulled straight after this check, a second unbind call always fails
    // here instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.displayName = null;
    target.count = null;
    target.duration = null;
    target.videoScreen = null;
    target.menu = null;
  }
}
