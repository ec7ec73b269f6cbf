/*
 * Connects EditChannelHeaderActivity's six view fields to views found by id under a root view, and
 * nulls them again on unbind. Each lookup throws when its id is absent or the view has another
 * class, so the layout must hold all six ids with matching types.
 */
package com.dalriza.dalriza.views.screens.my_channel.settings_profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.views.widgets.CTextView;
import com.theartofdev.edmodo.cropper.CropImageView;

public class EditChannelHeaderActivity_ViewBinding implements Unbinder {
    private EditChannelHeaderActivity target;

    /**
     * Uses the window's decor view as the root, so the content view must already be set.
     */
    @UiThread
    public EditChannelHeaderActivity_ViewBinding(EditChannelHeaderActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EditChannelHeaderActivity_ViewBinding(EditChannelHeaderActivity target, View source) {
        // Kept so unbind clears the same activity instance.
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", CTextView.class);
        target.mHeader = Utils.findRequiredViewAsType(source, R.id.ivHeader, "field 'mHeader'", ImageView.class);
        target.mLoadImage = Utils.findRequiredViewAsType(source, R.id.ivLoadImage, "field 'mLoadImage'", CropImageView.class);
        target.mBtnUpload = Utils.findRequiredViewAsType(source, R.id.btnUpload, "field 'mBtnUpload'", Button.class);
        target.mBtnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'mBtnSave'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditChannelHeaderActivity target = this.target;
        // unbind may run once; a second call throws because target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, any use of these fields in the activity sees null.
        target.mToolbar = null;
        target.mTitle = null;
        target.mHeader = null;
        target.mLoadImage = null;
        target.mBtnUpload = null;
        target.mBtnSave = null;
    }
}
