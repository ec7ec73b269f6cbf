/*
 * Binds a SplashActivity's two error blocks and its refresh layout, either from a given root or
 * from the activity's own window. unbind nulls all three and can run once.
 */
package com.dalriza.dalriza.views.screens.splash;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalriza.dalriza.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    // The window's decor view holds everything set by setContentView, so lookups from it find the
    // activity's views; this only works after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // findRequiredView returns a plain View with no type check, yet still throws, naming the
    // quoted field, if the id is absent.
    target.mViewErrorConnetionBlock = Utils.findRequiredView(source, R.id.no_connect_server, "field 'mViewErrorConnetionBlock'");
    target.mViewErrorBlock = Utils.findRequiredView(source, R.id.no_connection, "field 'mViewErrorBlock'");
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind throws at the check above.
    this.target = null;

    target.mViewErrorConnetionBlock = null;
    target.mViewErrorBlock = null;
    target.refreshLayout = null;
  }
}
