/*
 * Binds GalleryFragment's five view fields to views looked up by id in the inflated layout and
 * sets them back to null on unbind. Each lookup throws when the id is absent or the view has
 * another type, naming the field in the message. unbind clears the target reference before the
 * fields, so a second call throws IllegalStateException.
 */
package com.dalriza.dalriza.views.screens.media.gallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.views.widgets.AspectRatioFrameLayout;
import com.dalriza.dalriza.views.widgets.CLinerLayout;

import me.relex.circleindicator.CircleIndicator;

public class GalleryFragment_ViewBinding implements Unbinder {
  private GalleryFragment target;

  @UiThread
  public GalleryFragment_ViewBinding(GalleryFragment target, View source) {
    this.target = target;

    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", CircleIndicator.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.vpGalleryPager, "field 'mPager'", ViewPager.class);
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.llImageDescription, "field 'mLinearLayout'", LinearLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.gContainer, "field 'container'", CLinerLayout.class);
    target.ratioFrameLayout = Utils.findRequiredViewAsType(source, R.id.imageRatio, "field 'ratioFrameLayout'", AspectRatioFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GalleryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIndicator = null;
    target.mPager = null;
    target.mLinearLayout = null;
    target.container = null;
    target.ratioFrameLayout = null;
  }
}
