/*
 * Looks up the seven child views of a category video row by id and stores them in the matching
 * fields of the given holder. The constructor fills each field with Utils.findRequiredViewAsType,
 * which fails at once if the layout lacks that id or the view has another type. unbind reverses
 * this by nulling every field, and it may run only once per binding.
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

public class CategoryFullVideoAdapter$Holder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this object fills; it is set to null by unbind, and that null is what
   * marks the bindings as cleared.
   */
  private CategoryFullVideoAdapter.Holder target;

  @UiThread
  public CategoryFullVideoAdapter$Holder_ViewBinding(CategoryFullVideoAdapter.Holder target,
      View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'name'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'count'", TextView.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'duration'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.videoScreen = Utils.findRequiredViewAsType(source, R.id.ivVideoScreen, "field 'videoScreen'", ImageView.class);
    target.menu = Utils.findRequiredViewAsType(source, R.id.ivMenu, "field 'menu'", ImageView.class);
    target.tvChannelName = Utils.findRequiredViewAsType(source, R.id.tvChannelName, "field 'tvChannelName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryFullVideoAdapter.Holder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding is marked released even while the holder's fields
    // are being reset.
    this.target = null;

    target.name = null;
    target.count = null;
    target.duration = null;
    target.tvStatus = null;
    target.videoScreen = null;
    target.menu = null;
    target.tvChannelName = null;
  }
}
