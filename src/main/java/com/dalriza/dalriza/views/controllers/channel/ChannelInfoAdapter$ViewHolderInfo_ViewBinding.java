/*
 * Binds the seven TextViews of a channel-info row to the fields of
 * ChannelInfoAdapter.ViewHolderInfo, looking each up by id in the row's view. unbind clears them
 * again. The constructor does all the binding, and unbind may run only once per binding.
 */
package com.dalriza.dalriza.views.controllers.channel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalriza.dalriza.R;

public class ChannelInfoAdapter$ViewHolderInfo_ViewBinding implements Unbinder {
  private ChannelInfoAdapter.ViewHolderInfo target;

  @UiThread
  public ChannelInfoAdapter$ViewHolderInfo_ViewBinding(ChannelInfoAdapter.ViewHolderInfo target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view is not a TextView. The
    // quoted field name goes into that error message.
    target.about = Utils.findRequiredViewAsType(source, R.id.tvAbout, "field 'about'", TextView.class);
    target.country = Utils.findRequiredViewAsType(source, R.id.tvCountry, "field 'country'", TextView.class);
    target.city = Utils.findRequiredViewAsType(source, R.id.tvCity, "field 'city'", TextView.class);
    target.joined = Utils.findRequiredViewAsType(source, R.id.tvJoined, "field 'joined'", TextView.class);
    target.subscribersCount = Utils.findRequiredViewAsType(source, R.id.tvSubscribersCount, "field 'subscribersCount'", TextView.class);
    target.postCount = Utils.findRequiredViewAsType(source, R.id.tvPostsCount, "field 'postCount'", TextView.class);
    target.viewCount = Utils.findRequiredViewAsType(source, R.id.tvViewCount, "field 'viewCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChannelInfoAdapter.ViewHolderInfo target = this.target;
    // A second unbind finds target already null and throws, so each binding is cleared exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields so that a repeated call fails at the check above.
    this.target = null;

    target.about = null;
    target.country = null;
    target.city = null;
    target.joined = null;
    target.subscribersCount = null;
    target.postCount = null;
    target.viewCount = null;
  }
}
