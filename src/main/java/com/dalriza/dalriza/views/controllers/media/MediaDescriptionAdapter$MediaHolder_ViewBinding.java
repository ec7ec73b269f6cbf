/*
 * Connects each view field of MediaDescriptionAdapter.MediaHolder to its view in an inflated item
 * layout, and later detaches them. The constructor looks up nineteen ids under the given root view
 * and stores each result in the matching holder field. unbind then sets every one of those fields
 * back to null. Between the two calls the binding keeps the holder in its target field, which is
 * how unbind can tell whether it has already run.
 */
package com.dalriza.dalriza.views.controllers.media;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.views.widgets.CButton;
import com.dalriza.dalriza.views.widgets.FlowLayout;

public class MediaDescriptionAdapter$MediaHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder from construction until unbind, and is null afterward, which marks the
   * bindings as cleared.
   */
  private MediaDescriptionAdapter.MediaHolder target;

  /**
   * Must run on the UI thread, with source being the root that contains every id below.
   * Utils.findRequiredViewAsType throws if an id is absent or its view is not of the given class,
   * and the quoted text names the field in that error. So a layout missing any of these views
   * fails here, at construction.
   */
  @UiThread
  public MediaDescriptionAdapter$MediaHolder_ViewBinding(MediaDescriptionAdapter.MediaHolder target,
      View source) {
    this.target = target;

    // Each lookup also checks the class: ivLike must be an ImageView, categories_flow_layout a
    // FlowLayout, btnSubscribe a CButton, and so on down the list.
    target.like = Utils.findRequiredViewAsType(source, R.id.ivLike, "field 'like'", ImageView.class);
    target.dislike = Utils.findRequiredViewAsType(source, R.id.ivDislike, "field 'dislike'", ImageView.class);
    target.likeCount = Utils.findRequiredViewAsType(source, R.id.tvLike, "field 'likeCount'", TextView.class);
    target.dislikeCount = Utils.findRequiredViewAsType(source, R.id.tvDislike, "field 'dislikeCount'", TextView.class);
    target.mCategoriesLayout = Utils.findRequiredViewAsType(source, R.id.categories_flow_layout, "field 'mCategoriesLayout'", FlowLayout.class);
    target.mTagsLayout = Utils.findRequiredViewAsType(source, R.id.tags_flow_layout, "field 'mTagsLayout'", FlowLayout.class);
    target.btnSubscribe = Utils.findRequiredViewAsType(source, R.id.btnSubscribe, "field 'btnSubscribe'", CButton.class);
    target.btnUnsubscribe = Utils.findRequiredViewAsType(source, R.id.btnUnsubscribe, "field 'btnUnsubscribe'", CButton.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tvMediaTitle, "field 'title'", TextView.class);
    target.watcherCount = Utils.findRequiredViewAsType(source, R.id.tvWatcherCount, "field 'watcherCount'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'name'", TextView.class);
    target.subsCount = Utils.findRequiredViewAsType(source, R.id.tvSubsCount, "field 'subsCount'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'description'", TextView.class);
    target.uploadDate = Utils.findRequiredViewAsType(source, R.id.tvUploadDate, "field 'uploadDate'", TextView.class);
    target.showHiddenDescription = Utils.findRequiredViewAsType(source, R.id.show_hidden_layout, "field 'showHiddenDescription'", ImageView.class);
    target.hideHiddenDescription = Utils.findRequiredViewAsType(source, R.id.hide_hidden_layout, "field 'hideHiddenDescription'", ImageView.class);
    target.hiddenMediaDescription = Utils.findRequiredViewAsType(source, R.id.hidden_media_description, "field 'hiddenMediaDescription'", LinearLayout.class);
    target.flClick = Utils.findRequiredViewAsType(source, R.id.flClick, "field 'flClick'", FrameLayout.class);
  }

  /**
   * CallSuper requires any overriding subclass to call this. Clearing target before nulling the
   * fields means a second call finds null and throws instead of running twice. Each field is then
   * nulled so the holder no longer points at the views.
   */
  @Override
  @CallSuper
  public void unbind() {
    MediaDescriptionAdapter.MediaHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.like = null;
    target.dislike = null;
    target.likeCount = null;
    target.dislikeCount = null;
    target.mCategoriesLayout = null;
    target.mTagsLayout = null;
    target.btnSubscribe = null;
    target.btnUnsubscribe = null;
    target.avatar = null;
    target.title = null;
    target.watcherCount = null;
    target.name = null;
    target.subsCount = null;
    target.description = null;
    target.uploadDate = null;
    target.showHiddenDescription = null;
    target.hideHiddenDescription = null;
    target.hiddenMediaDescription = null;
    target.flClick = null;
  }
}
