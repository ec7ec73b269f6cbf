/*
 * Binds the controller's annotated view fields to views found by id in its inflated layout, and
 * clears them again on unbind. ButterKnife.bind in the controller's constructor reaches this
 * class. Required lookups fail when a view is missing or has the wrong type, while the progress
 * bar is optional and may stay null.
 */
package com.dalriza.dalriza.views.screens.media.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.views.widgets.CTextView;

public class VideoController_ViewBinding implements Unbinder {
  private VideoController target;

  @UiThread
  public VideoController_ViewBinding(VideoController target) {
    // The controller is its own view root, so ids are looked up among its children.
    this(target, target);
  }

  @UiThread
  public VideoController_ViewBinding(VideoController target, View source) {
    this.target = target;

    target.mEndTimeTextView =
        Utils.findRequiredViewAsType(source, R.id.controller_time_duration, "field 'mEndTimeTextView'",
            CTextView.class);
    target.mCurrentTimeTextView = Utils.findRequiredViewAsType(source, R.id.controller_time_current,
        "field 'mCurrentTimeTextView'", CTextView.class);
    // Optional lookup: a layout without this id leaves mProgress null, which is why the controller
    // null-checks it.
    target.mProgress =
        Utils.findOptionalViewAsType(source, R.id.controller_progress, "field 'mProgress'",
            SeekBar.class);
    target.mPlayButton = Utils.findRequiredViewAsType(source, R.id.controller_play, "field 'mPlayButton'",
        ImageButton.class);
    target.mBackButton = Utils.findRequiredViewAsType(source, R.id.controller_back, "field 'mBackButton'",
        ImageButton.class);
    target.mMenuButton = Utils.findRequiredViewAsType(source, R.id.controller_menu, "field 'mMenuButton'",
        ImageButton.class);
    target.mFullSceenButton =
        Utils.findRequiredViewAsType(source, R.id.controller_fullscreen, "field 'mFullSceenButton'",
            ImageButton.class);
    target.mQualityButton =
        Utils.findRequiredViewAsType(source, R.id.controller_quality, "field 'mQualityButton'",
            ImageButton.class);
    target.frameLayout =
        Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'frameLayout'",
            LinearLayout.class);
    target.controllerTop = Utils.findRequiredViewAsType(source, R.id.controller_top, "field 'controllerTop'",
        LinearLayout.class);
    target.controllerBottom = Utils.findRequiredViewAsType(source, R.id.controller_bottom,
        "field 'controllerBottom'",
        LinearLayout.class);
  }

  /**
   * Nulls every bound field so the views can be released; a second call throws because target is
   * already cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    VideoController target = this.target;
    // target doubles as the bound flag.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEndTimeTextView = null;
    target.mCurrentTimeTextView = null;
    target.mProgress = null;
    target.mPlayButton = null;
    target.mBackButton = null;
    target.mMenuButton = null;
    target.mFullSceenButton = null;
    target.mQualityButton = null;
    target.frameLayout = null;
    target.controllerTop = null;
    target.controllerBottom = null;
  }
}
