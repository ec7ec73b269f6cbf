/*
 * Connects the three money text views of ChannelReportAdapter.ViewHolderReport to their layout
 * ids, and releases them again. The constructor looks each view up in source, checks that it is a
 * TextView, and stores it on the target. unbind clears the target and then the fields, and it
 * throws if called a second time.
 */
package com.dalriza.dalriza.views.controllers.channel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalriza.dalriza.R;

public class ChannelReportAdapter$ViewHolderReport_ViewBinding implements Unbinder {
  private ChannelReportAdapter.ViewHolderReport target;

  @UiThread
  public ChannelReportAdapter$ViewHolderReport_ViewBinding(
      ChannelReportAdapter.ViewHolderReport target, View source) {
    this.target = target;

    // The quoted field name is the description used in the error raised when the id is missing or
    // is not a TextView.
    target.moneyYesterday = Utils.findRequiredViewAsType(source, R.id.tvYesterday, "field 'moneyYesterday'", TextView.class);
    target.moneyLastWeek = Utils.findRequiredViewAsType(source, R.id.tvLastWeek, "field 'moneyLastWeek'", TextView.class);
    target.moneyBalance = Utils.findRequiredViewAsType(source, R.id.tvBalance, "field 'moneyBalance'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChannelReportAdapter.ViewHolderReport target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.moneyYesterday = null;
    target.moneyLastWeek = null;
    target.moneyBalance = null;
  }
}
