/*
 * Binds GalleryEditActivity's view fields, in the ButterKnife style. The constructor looks up each
 * view by id under a root view and assigns it straight to the activity's field, checking its type.
 * unbind clears the target reference and every field, and it may be called only once. Because
 * fields are assigned directly, the activity's fields must be visible from this package and match
 * the listed types.
 */
package com.dalriza.dalriza.views.screens.upload.gallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.views.widgets.CTextView;
import com.dalriza.dalriza.views.widgets.FlowLayout;

public class GalleryEditActivity_ViewBinding implements Unbinder {
  private GalleryEditActivity target;

  @UiThread
  public GalleryEditActivity_ViewBinding(GalleryEditActivity target) {
    // The window's decor view serves as the root, so lookups cover the whole activity layout,
    // toolbar included.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GalleryEditActivity_ViewBinding(GalleryEditActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is missing or the view has
    // another type, so a layout change fails at bind time rather than later with a null field.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mCategoriesAutoComplete = Utils.findRequiredViewAsType(source, R.id.categories, "field 'mCategoriesAutoComplete'", AutoCompleteTextView.class);
    target.mCategoriesLayout = Utils.findRequiredViewAsType(source, R.id.categories_layout, "field 'mCategoriesLayout'", FlowLayout.class);
    target.mTagsLayout = Utils.findRequiredViewAsType(source, R.id.tags_layout, "field 'mTagsLayout'", FlowLayout.class);
    target.mTags = Utils.findRequiredViewAsType(source, R.id.tags, "field 'mTags'", EditText.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.images_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", CTextView.class);
    // Looked up without a type check, so any view with this id is accepted.
    target.mAdultContainer = Utils.findRequiredView(source, R.id.adult_container, "field 'mAdultContainer'");
    target.mAdultContent = Utils.findRequiredViewAsType(source, R.id.cbAdultContent, "field 'mAdultContent'", CheckBox.class);
    target.mBtnAdd = Utils.findRequiredViewAsType(source, R.id.ivAdd, "field 'mBtnAdd'", ImageView.class);
    target.mBtnRemove = Utils.findRequiredViewAsType(source, R.id.ivRemove, "field 'mBtnRemove'", ImageView.class);
    target.mSelectAll = Utils.findRequiredViewAsType(source, R.id.ivSelectAll, "field 'mSelectAll'", CheckBox.class);
    target.mMainImage = Utils.findRequiredViewAsType(source, R.id.main_image, "field 'mMainImage'", ImageView.class);
    target.mBtnUploadGallery = Utils.findRequiredViewAsType(source, R.id.btnUploadGallery, "field 'mBtnUploadGallery'", Button.class);
    target.mGalleryTitle = Utils.findRequiredViewAsType(source, R.id.etGalleryTitle, "field 'mGalleryTitle'", EditText.class);
    target.mGalleryDescription = Utils.findRequiredViewAsType(source, R.id.etGalleryDescription, "field 'mGalleryDescription'", EditText.class);
    target.mtvUploaded = Utils.findRequiredViewAsType(source, R.id.tvUploaded, "field 'mtvUploaded'", TextView.class);
    target.mtvPhotoCount = Utils.findRequiredViewAsType(source, R.id.tvPhotoCount, "field 'mtvPhotoCount'", TextView.class);
    target.mBtnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'mBtnSave'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GalleryEditActivity target = this.target;
    // The target is cleared before the fields, so a second unbind throws here instead of running
    // on an already cleared activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each view reference keeps the activity from holding views after unbind; any new
    // bound field needs a matching line here.
    target.mToolbar = null;
    target.mCategoriesAutoComplete = null;
    target.mCategoriesLayout = null;
    target.mTagsLayout = null;
    target.mTags = null;
    target.mRecyclerView = null;
    target.mTitle = null;
    target.mAdultContainer = null;
    target.mAdultContent = null;
    target.mBtnAdd = null;
    target.mBtnRemove = null;
    target.mSelectAll = null;
    target.mMainImage = null;
    target.mBtnUploadGallery = null;
    target.mGalleryTitle = null;
    target.mGalleryDescription = null;
    target.mtvUploaded = null;
    target.mtvPhotoCount = null;
    target.mBtnSave = null;
  }
}
