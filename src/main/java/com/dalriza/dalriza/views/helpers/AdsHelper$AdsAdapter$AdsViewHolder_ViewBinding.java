/*
 * Binds the adView field of an AdsViewHolder and later releases it. The constructor looks up the
 * view with id adsID inside the holder's item view and casts it to AdView. unbind() clears that
 * field and the stored target, so it can succeed only once per binding.
 */
package com.dalriza.dalriza.views.helpers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.dalriza.dalriza.R;

public class AdsHelper$AdsAdapter$AdsViewHolder_ViewBinding implements Unbinder {
  private AdsHelper.AdsAdapter.AdsViewHolder target;

  @UiThread
  public AdsHelper$AdsAdapter$AdsViewHolder_ViewBinding(AdsHelper.AdsAdapter.AdsViewHolder target,
      View source) {
    this.target = target;

    target.adView = Utils.findRequiredViewAsType(source, R.id.adsID, "field 'adView'", AdView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdsHelper.AdsAdapter.AdsViewHolder target = this.target;
    // A second unbind() call throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adView = null;
  }
}
