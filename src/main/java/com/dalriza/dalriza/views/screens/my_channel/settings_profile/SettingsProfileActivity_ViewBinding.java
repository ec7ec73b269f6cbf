/*
 * Connects the twenty view fields of SettingsProfileActivity to views found by id under a root
 * view, and sets every one back to null on unbind. Each required lookup throws when the id is
 * absent or the view's class does not match, so the layout must contain every listed id with a
 * compatible type. Fields are assigned directly on the activity, so they need to stay visible from
 * this package.
 */
package com.dalriza.dalriza.views.screens.my_channel.settings_profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.views.widgets.CEditText;
import com.dalriza.dalriza.views.widgets.CTextView;

/**
 * Holds the activity between binding and unbind so the same instance is cleared.
 */
public class SettingsProfileActivity_ViewBinding implements Unbinder {
    private SettingsProfileActivity target;

    /**
     * Roots the lookups at the window's decor view, so setContentView must have run before this.
     */
    @UiThread
    public SettingsProfileActivity_ViewBinding(SettingsProfileActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingsProfileActivity_ViewBinding(SettingsProfileActivity target, View source) {
        // Stored first so unbind can reach the bound activity later.
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", CTextView.class);
        target.mCurrentPassword = Utils.findRequiredViewAsType(source, R.id.etCurrentPassword, "field 'mCurrentPassword'", CEditText.class);
        target.mNewPassword = Utils.findRequiredViewAsType(source, R.id.etNewPassword, "field 'mNewPassword'", CEditText.class);
        target.mNewPasswordConfirmation = Utils.findRequiredViewAsType(source, R.id.etNewPasswordConfirmation, "field 'mNewPasswordConfirmation'", CEditText.class);
        // ivLoadHeader and ivHeader are two separate image views, bound to mLoadBanner and mHeader
        // respectively.
        target.mLoadBanner = Utils.findRequiredViewAsType(source, R.id.ivLoadHeader, "field 'mLoadBanner'", ImageView.class);
        target.mHeader = Utils.findRequiredViewAsType(source, R.id.ivHeader, "field 'mHeader'", ImageView.class);
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'mAvatar'", ImageView.class);
        target.mEtChannelName = Utils.findRequiredViewAsType(source, R.id.etChannelName, "field 'mEtChannelName'", CEditText.class);
        target.mEtChannelDescription = Utils.findRequiredViewAsType(source, R.id.etChannelDescription, "field 'mEtChannelDescription'", CEditText.class);
        // The country field is bound as a plain AutoCompleteTextView, so the layout view under
        // etCountry must be of that class or a subclass.
        target.mCountryAutocomplite = Utils.findRequiredViewAsType(source, R.id.etCountry, "field 'mCountryAutocomplite'", AutoCompleteTextView.class);
        target.mEtCity = Utils.findRequiredViewAsType(source, R.id.etCity, "field 'mEtCity'", CEditText.class);
        target.mEtCurrentEmail = Utils.findRequiredViewAsType(source, R.id.etCurrentEmail, "field 'mEtCurrentEmail'", CEditText.class);
        target.mEtNewEmail = Utils.findRequiredViewAsType(source, R.id.etNewEmail, "field 'mEtNewEmail'", CEditText.class);
        // The birth date field is a TextView rather than a CEditText, so any TextView subclass in
        // the layout satisfies this lookup.
        target.mEtBirthDate = Utils.findRequiredViewAsType(source, R.id.etBirthDate, "field 'mEtBirthDate'", TextView.class);
        target.mSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'mSave'", Button.class);
        // adult is looked up without a type check, so any View class under this id is accepted;
        // only the id itself must exist.
        target.adult = Utils.findRequiredView(source, R.id.adult, "field 'adult'");
        target.mSwitchFamilyControl = Utils.findRequiredViewAsType(source, R.id.switch_family_control, "field 'mSwitchFamilyControl'", SwitchCompat.class);
        // Both card views are bound by id, so the layout must contain cvPassword and cvMail as
        // CardView instances.
        target.mPasswordCardView = Utils.findRequiredViewAsType(source, R.id.cvPassword, "field 'mPasswordCardView'", CardView.class);
        target.mMailCardView = Utils.findRequiredViewAsType(source, R.id.cvMail, "field 'mMailCardView'", CardView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingsProfileActivity target = this.target;
        // A second unbind throws IllegalStateException because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field drops the activity's references to its views; code in the activity
        // that reads one after unbind gets null.
        target.mToolbar = null;
        target.mTitle = null;
        target.mCurrentPassword = null;
        target.mNewPassword = null;
        target.mNewPasswordConfirmation = null;
        target.mLoadBanner = null;
        target.mHeader = null;
        target.mAvatar = null;
        target.mEtChannelName = null;
        target.mEtChannelDescription = null;
        target.mCountryAutocomplite = null;
        target.mEtCity = null;
        target.mEtCurrentEmail = null;
        target.mEtNewEmail = null;
        target.mEtBirthDate = null;
        target.mSave = null;
        target.adult = null;
        target.mSwitchFamilyControl = null;
        target.mPasswordCardView = null;
        target.mMailCardView = null;
    }
}
