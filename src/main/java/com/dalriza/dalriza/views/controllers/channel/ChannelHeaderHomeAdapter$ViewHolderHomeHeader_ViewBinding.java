/*
 * Connects the eight header views of ChannelHeaderHomeAdapter.ViewHolderHomeHeader to their layout
 * ids, and releases them again. The constructor finds each view in source by id, checks its type,
 * and stores it on the target holder. unbind drops the stored target and then nulls every view
 * field, so a holder cannot be unbound twice.
 */
package com.dalriza.dalriza.views.controllers.channel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalriza.dalriza.R;

public class ChannelHeaderHomeAdapter$ViewHolderHomeHeader_ViewBinding implements Unbinder {
  private ChannelHeaderHomeAdapter.ViewHolderHomeHeader target;

  @UiThread
  public ChannelHeaderHomeAdapter$ViewHolderHomeHeader_ViewBinding(
      ChannelHeaderHomeAdapter.ViewHolderHomeHeader target, View source) {
    this.target = target;

    // The quoted field description is the text used in the error raised when the id is absent from
    // source or has another view type.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'avatar'", ImageView.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.ivHeader, "field 'header'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'title'", TextView.class);
    target.postCount = Utils.findRequiredViewAsType(source, R.id.tvPostsCount, "field 'postCount'", TextView.class);
    target.subscribersCount = Utils.findRequiredViewAsType(source, R.id.tvSubscribersCount, "field 'subscribersCount'", TextView.class);
    target.viewCount = Utils.findRequiredViewAsType(source, R.id.tvViewCount, "field 'viewCount'", TextView.class);
    target.subscribe = Utils.findRequiredViewAsType(source, R.id.btnSubscribe, "field 'subscribe'", Button.class);
    target.unsubscribe = Utils.findRequiredViewAsType(source, R.id.btnUnsubscribe, "field 'unsubscribe'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChannelHeaderHomeAdapter.ViewHolderHomeHeader target = this.target;
    // The target reference is cleared before the fields, so a repeated unbind reaches this throw
    // instead of nulling fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.header = null;
    target.title = null;
    target.postCount = null;
    target.subscribersCount = null;
    target.viewCount = null;
    target.subscribe = null;
    target.unsubscribe = null;
  }
}
