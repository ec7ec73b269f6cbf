/*
 * Binds each view field of VideoEditActivity to the view with the matching resource id and clears
 * those fields again on unbind. The one-argument constructor searches the activity's window decor
 * view, and the two-argument constructor accepts any root view. Each lookup throws an exception
 * naming the field if its id is absent or the view has the wrong type. So the layout must contain
 * every listed id, and unbind may be called only once.
 */
package com.dalriza.dalriza.views.screens.upload.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.views.widgets.CTextView;
import com.dalriza.dalriza.views.widgets.FlowLayout;

public class VideoEditActivity_ViewBinding implements Unbinder {
  /**
   * Kept so that unbind knows which activity to clear; it is null once unbind has run.
   */
  private VideoEditActivity target;

  @UiThread
  public VideoEditActivity_ViewBinding(VideoEditActivity target) {
    // The decor view is the root of everything in the window. The activity's content must already
    // be set, or the first required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoEditActivity_ViewBinding(VideoEditActivity target, View source) {
    this.target = target;

    // The quoted field text appears only in the exception message when a lookup fails.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mUploadThumbnails = Utils.findRequiredViewAsType(source, R.id.btnUpload, "field 'mUploadThumbnails'", Button.class);
    target.mCategoriesLayout = Utils.findRequiredViewAsType(source, R.id.categories_layout, "field 'mCategoriesLayout'", FlowLayout.class);
    // This lookup is untyped, so any kind of view with this id satisfies the field.
    target.mAdultContainer = Utils.findRequiredView(source, R.id.adult_container, "field 'mAdultContainer'");
    target.mAdultContent = Utils.findRequiredViewAsType(source, R.id.cbAdultContent, "field 'mAdultContent'", CheckBox.class);
    target.mTagsLayout = Utils.findRequiredViewAsType(source, R.id.tags_layout, "field 'mTagsLayout'", FlowLayout.class);
    target.mTags = Utils.findRequiredViewAsType(source, R.id.tags, "field 'mTags'", EditText.class);
    // The view with this id must be a CTextView or a subclass of it, not a plain TextView.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", CTextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rvThumbnails, "field 'mRecyclerView'", RecyclerView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.ivScreen, "field 'mImageView'", ImageView.class);
    target.mCategoriesAutoComplete = Utils.findRequiredViewAsType(source, R.id.categories, "field 'mCategoriesAutoComplete'", AutoCompleteTextView.class);
    target.mVideoTitle = Utils.findRequiredViewAsType(source, R.id.videoTitle, "field 'mVideoTitle'", EditText.class);
    target.mVideodescription = Utils.findRequiredViewAsType(source, R.id.videoDescription, "field 'mVideodescription'", EditText.class);
    target.mbtnUploadVideo = Utils.findRequiredViewAsType(source, R.id.btnUploadVideo, "field 'mbtnUploadVideo'", Button.class);
    target.mThumbnailsEdit = Utils.findRequiredViewAsType(source, R.id.cvThumbnailsEdit, "field 'mThumbnailsEdit'", CardView.class);
    target.mThumbnailsCreate = Utils.findRequiredViewAsType(source, R.id.cvThumbnailsCreate, "field 'mThumbnailsCreate'", CardView.class);
    target.mRlCreateView = Utils.findRequiredViewAsType(source, R.id.rlCreateView, "field 'mRlCreateView'", RelativeLayout.class);
    target.mtvUploaded = Utils.findRequiredViewAsType(source, R.id.tvUploaded, "field 'mtvUploaded'", TextView.class);
    target.mtvResolution = Utils.findRequiredViewAsType(source, R.id.tvResolution, "field 'mtvResolution'", TextView.class);
    target.mtvTimeDuration = Utils.findRequiredViewAsType(source, R.id.tvTimeDuration, "field 'mtvTimeDuration'", TextView.class);
    target.mBtnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'mBtnSave'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoEditActivity target = this.target;
    // Makes a second unbind fail loudly instead of silently clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding no longer holds the
    // activity.
    this.target = null;

    // After this, any activity code that reads these fields gets null. It must not touch the views
    // once unbound.
    target.mToolbar = null;
    target.mUploadThumbnails = null;
    target.mCategoriesLayout = null;
    target.mAdultContainer = null;
    target.mAdultContent = null;
    target.mTagsLayout = null;
    target.mTags = null;
    target.mTitle = null;
    target.mRecyclerView = null;
    target.mImageView = null;
    target.mCategoriesAutoComplete = null;
    target.mVideoTitle = null;
    target.mVideodescription = null;
    target.mbtnUploadVideo = null;
    target.mThumbnailsEdit = null;
    target.mThumbnailsCreate = null;
    target.mRlCreateView = null;
    target.mtvUploaded = null;
    target.mtvResolution = null;
    target.mtvTimeDuration = null;
    target.mBtnSave = null;
  }
}
