/*
 * Lets the user edit their profile: channel name, description, country, city, birth date, avatar,
 * password, email and the family content filter. All of these values go to the server in one JSON
 * request. onCreate loads the country list from a resource array before init prefills the fields
 * from the User singleton, and the text watchers are attached only after that prefill. On save,
 * setData copies the fields into the shared mUserInfo object and validates them, and profileUpdate
 * posts it through ChannelViewModel only when setData returns true. A new avatar goes through the
 * storage permission flow, a photo picker and cropping, and its uploaded file id waits in avatarId
 * until the next save. The family filter switch opens a dialog fragment, and an EventBus
 * FilterIsChanged event sets it back.
 */
package com.dalriza.dalriza.views.screens.my_channel.settings_profile;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.AccessToken;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dalriza.dalriza.R;
import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.callbacks.DoneCallback;
import com.dalriza.dalriza.api.callbacks.FailCallback;
import com.dalriza.dalriza.api.events.FilterIsChanged;
import com.dalriza.dalriza.api.helpers.ErrorHelper;
import com.dalriza.dalriza.api.interfaces.OnFileLoadedListener;
import com.dalriza.dalriza.api.interfaces.OnUriLoadedListener;
import com.dalriza.dalriza.api.response.UploadFileResult;
import com.dalriza.dalriza.models.CountryCode;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.search.dialog_helper.FamilyFilterDialogFragment;
import com.dalriza.dalriza.utils.Validator;
import com.dalriza.dalriza.viewmodels.ChannelViewModel;
import com.dalriza.dalriza.viewmodels.MediaViewModel;
import com.dalriza.dalriza.views.helpers.ImageLoadHelper;
import com.dalriza.dalriza.views.helpers.PhotoPickerHelper;
import com.dalriza.dalriza.views.screens.base.BaseActivity;
import com.dalriza.dalriza.views.widgets.CEditText;
import com.dalriza.dalriza.views.widgets.CTextView;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The views bound below exist only after ButterKnife.bind in onCreate, so every setup step that
 * touches them runs after that call.
 */
public class SettingsProfileActivity extends BaseActivity {
    public static final String IS_CHANGE_EXTRA = "is_change_extra";
    /**
     * Serves both the runtime storage permission request and the app settings screen opened from
     * the snackbar, so onActivityResult also sees this code when the user returns from settings.
     */
    private static final int PERMISSION_REQUEST_CODE = 123;
    private static final int REQUEST_FRAGMENT = 1;

    @BindView(R.id.title)
    CTextView mTitle;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.ivHeader)
    ImageView mHeader;

    @BindView(R.id.ivAvatar)
    ImageView mAvatar;

    @BindView(R.id.ivLoadHeader)
    ImageView mLoadBanner;

    @BindView(R.id.etChannelName)
    CEditText mEtChannelName;

    @BindView(R.id.etChannelDescription)
    CEditText mEtChannelDescription;

    @BindView(R.id.etCountry)
    AutoCompleteTextView mCountryAutocomplite;

    @BindView(R.id.etCity)
    CEditText mEtCity;

    @BindView(R.id.etBirthDate)
    TextView mEtBirthDate;

    @BindView(R.id.etCurrentPassword)
    CEditText mCurrentPassword;

    @BindView(R.id.etNewPassword)
    CEditText mNewPassword;

    @BindView(R.id.etNewPasswordConfirmation)
    CEditText mNewPasswordConfirmation;

    @BindView(R.id.etCurrentEmail)
    CEditText mEtCurrentEmail;

    @BindView(R.id.etNewEmail)
    CEditText mEtNewEmail;

    @BindView(R.id.btnSave)
    Button mSave;

    @BindView(R.id.cvMail)
    CardView mMailCardView;

    @BindView(R.id.cvPassword)
    CardView mPasswordCardView;

    @BindView(R.id.switch_family_control)
    SwitchCompat mSwitchFamilyControl;

    @BindView(R.id.adult)
    View adult;

    /**
     * Null until a date is picked; openDatePickerDialog then opens at that date instead of today.
     */
    private Calendar mSelectedBirthDate;
    /**
     * Request body filled by setData and sent by profileUpdate. It is created once in setup and
     * reused, and addProperty replaces a key that is already present, so each save overwrites the
     * same keys.
     */
    JsonObject mUserInfo;
    /**
     * Id returned by the avatar upload in onActivityResult; setData attaches it as avatar.file_id
     * only when it is non-empty.
     */
    private String avatarId;
    /**
     * Format of the birth date shown in the field; the same text is sent as birth_date.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    //Autocomplite
    Handler mHandler;
    /**
     * Message id for the delayed dropdown refresh; createSearchList removes any pending one before
     * posting, so at most one is queued.
     */
    private static final int WHAT_COUNTRY = 1;
    /**
     * Delay in milliseconds between the last keystroke and the dropdown refresh.
     */
    private static final int REQUEST_INTERVAL = 500;
    String autoCompleteText;
    private AutoCompleteCountryCodeAdapter searchAdapter;
    /**
     * Keyed by lower-cased country title, so setData can match the typed text in any case; a
     * repeated title keeps only the last entry.
     */
    Map<String, CountryCode> mCountriesMap;
    /**
     * Working list that createSearchList sorts or resets before filtering; the adapter starts with
     * it.
     */
    List<CountryCode> mCountryCodes;
    /**
     * Countries in resource order, used to restore mCountryCodes when the query is shorter than
     * two characters.
     */
    List<CountryCode> mCountryCodesFirstSort;
    TextWatcher watcher;
    boolean isCountryCodeChoice; // флаг, если выбрали в списке CountryCodes
    CountryCode mCountryCode; // сюда записыватеся значение из дефолтного листа СountryCodes для сохранения в профиль
    /**
     * Cleared whenever the country field is touched.
     */
    private String countryId;

    /**
     * Gates the password check and the password property in setData; true while any of the three
     * password fields has text.
     */
    boolean isPasswordChange;
    /**
     * Gates the email check; follows whether the email field edited last has text.
     */
    boolean isMailChange;

    /**
     * Set by mTextWatcher when the matching field is edited, and isBirthDateChanged by
     * updateBirthDay; these are only ever set to true here.
     */
    boolean isChannelNameChanged;
    boolean isChannelDescriptionChanged;
    boolean isCountryChanged;
    boolean isCityChanged;
    boolean isBirthDateChanged;

    /**
     * Whether each password field shows plain text; setPasswordFields flips one on each tap on
     * that field's end icon.
     */
    boolean isCurrentPasswordVisible;
    boolean isNewPasswordVisible;
    boolean isNewPasswordConfirmationVisible;
    /**
     * Family filter state; setData stores it on the User and sends it as adult_filter.
     */
    boolean isAdultEnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
        // Must run before init, which needs mCountriesMap to find the saved country and the
        // country watcher to attach it.
        setCountriesAutoComplete();
        setupToolbar();
        // setup creates mUserInfo and the click listeners; init then prefills the fields and
        // attaches the watchers.
        setup();
        init();
        // The adult section is shown only when the account allows adult content; init also
        // disables the switch in the other case.
        if (User.getInstance().isAllowAdultContent()){
            adult.setVisibility(View.VISIBLE);
        }else {
            adult.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from EditChannelHeaderActivity started from
        // the banner in setup.
        User.getProfileInfo(false);

        // Prefers the large header image and falls back to the small one; with neither, the header
        // view is left as it is.
        if (User.getInstance().getHeaderImage() != null &&
                !TextUtils.isEmpty(User.getInstance().getHeaderImage().getLarge()))
            ImageLoadHelper.setHeader(this, User.getInstance().getHeaderImage().getLarge(), mHeader);
        else if (User.getInstance().getHeaderImage() != null &&
                !TextUtils.isEmpty(User.getInstance().getHeaderImage().getSmall()))
            ImageLoadHelper.setHeader(this, User.getInstance().getHeaderImage().getSmall(), mHeader);
    }

    /**
     * Prefills every field from the User singleton and wires the family switch before attaching
     * the text watchers, so the prefill neither sets the change flags nor starts a country search.
     */
    private void init() {
        setPasswordFields();
        ImageLoadHelper.setUserAvatar(this, User.getInstance().getAvatar(), mAvatar);

        if (!TextUtils.isEmpty(User.getInstance().getChannelName())) {
            mEtChannelName.setText(User.getInstance().getChannelName());
        }
        if (!TextUtils.isEmpty(User.getInstance().getAboutUser()))
            mEtChannelDescription.setText(User.getInstance().getAboutUser());

        // The profile holds a two-letter code, so all entries are scanned for that code and the
        // match is shown by its title and kept in mCountryCode; with no match the field stays
        // empty.
        if (!TextUtils.isEmpty(User.getInstance().getCountry())) {
            List<CountryCode> list = new ArrayList<>();
            list.addAll(mCountriesMap.values());
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getTwoSymbolsCode().equals(User.getInstance().getCountry())) {
                    mCountryAutocomplite.setText(list.get(i).getTitle());
                    mCountryCode = list.get(i);
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(User.getInstance().getCity()))
            mEtCity.setText(User.getInstance().getCity());
        if (!TextUtils.isEmpty(User.getInstance().getBirthDate()))
            mEtBirthDate.setText(User.getInstance().getBirthDate());
        if (!TextUtils.isEmpty(User.getInstance().getMail()))
            mEtCurrentEmail.setText(User.getInstance().getMail());
        // Only the large image is used here; the small fallback exists only in onResume.
        if (User.getInstance().getHeaderImage() != null &&
                !TextUtils.isEmpty(User.getInstance().getHeaderImage().getLarge()))
            ImageLoadHelper.setHeader(this, User.getInstance().getHeaderImage().getLarge(), mHeader);

        // Detaches itself on its first call, so one touch opens at most one dialog; the dialog
        // receives the current filter value.
        CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener () {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSwitchFamilyControl.setOnCheckedChangeListener(null);
                FamilyFilterDialogFragment familyFilterDialogFragment = FamilyFilterDialogFragment.newInstance(isAdultEnable);
                familyFilterDialogFragment.show(getSupportFragmentManager(), "familyFilter");
            }
        };

        mSwitchFamilyControl = (SwitchCompat) findViewById(R.id.switch_family_control);
        // The checked listener is attached only once the user touches the switch, so setChecked
        // calls made in code, here and in onMessageEvent, open no dialog. Returning false lets the
        // switch handle the touch as usual.
        mSwitchFamilyControl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mSwitchFamilyControl.setOnCheckedChangeListener(mOnCheckedChangeListener);
                return false;
            }
        });

        // The filter is on whenever adult content is not allowed and otherwise follows the saved
        // filter. Allowed=false gives true whatever the filter says, allowed=true with
        // filter=false gives false.
        isAdultEnable = !User.getInstance().isAllowAdultContent() || User.getInstance().isAdultFilter();
        mSwitchFamilyControl.setChecked(isAdultEnable);

        // Without adult-content permission the switch stays locked in the on state set above.
        if (User.getInstance().isAllowAdultContent()){
            mSwitchFamilyControl.setEnabled(true);
        }else {
            mSwitchFamilyControl.setEnabled(false);
        }

        // One shared watcher serves all eight text fields and works out which field changed; the
        // country field has its own watcher from setCountriesAutoComplete.
        mEtChannelName.addTextChangedListener(mTextWatcher);
        mEtChannelDescription.addTextChangedListener(mTextWatcher);
        mEtCity.addTextChangedListener(mTextWatcher);
        mCurrentPassword.addTextChangedListener(mTextWatcher);
        mNewPassword.addTextChangedListener(mTextWatcher);
        mNewPasswordConfirmation.addTextChangedListener(mTextWatcher);
        mEtCurrentEmail.addTextChangedListener(mTextWatcher);
        mEtNewEmail.addTextChangedListener(mTextWatcher);
        mCountryAutocomplite.addTextChangedListener(watcher);

        // When a Facebook access token exists the password and email cards are hidden, so no
        // password or email change can be entered.
        checkFacebookLogin();
    }

    //Autocomplite
    private void setCountriesAutoComplete() {
        // Created on the main thread during onCreate, so its delayed message runs there, where
        // showing the dropdown and notifying the adapter is allowed.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mCountryAutocomplite.showDropDown();
                mCountryAutocomplite.requestFocus();
                searchAdapter.notifyDataSetChanged();
            }
        };

        mCountriesMap = new HashMap<>();
        mCountryCodes = new ArrayList<>();
        mCountryCodesFirstSort = new ArrayList<>();

        // Each entry holds four pipe-separated fields in this order: title, phone code, two-letter
        // code, three-letter code. The pipe is escaped because split takes a regular expression,
        // and an entry with fewer than four fields throws ArrayIndexOutOfBoundsException.
        String[] codes = getResources().getStringArray(R.array.country_codes);
        for (int i = 0; i < codes.length; i++) {
            String[] splitString = codes[i].split("\\|");
            CountryCode countryCode = new CountryCode();
            countryCode.setTitle(splitString[0]);
            countryCode.setPhone(splitString[1]);
            countryCode.setTwoSymbolsCode(splitString[2]);
            countryCode.setThreeSymbolsCode(splitString[3]);
            // Every country goes into the lookup map, the working list and the resource-order
            // copy.
            mCountriesMap.put(countryCode.getTitle().toLowerCase(), countryCode);
            mCountryCodes.add(countryCode);
            mCountryCodesFirstSort.add(countryCode);
        }


        // With an empty resource array nothing below runs: no adapter, touch listener, watcher or
        // item listener is set.
        if (mCountriesMap == null || mCountriesMap.size() == 0)
            return;

        searchAdapter = new AutoCompleteCountryCodeAdapter(this, R.layout.categories_search_item);
        searchAdapter.setData(mCountryCodes);
        mCountryAutocomplite.setAdapter(searchAdapter);

        // Touching the field clears countryId and opens the dropdown without any typing; returning
        // false keeps the usual focus and cursor handling.
        mCountryAutocomplite.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                countryId = null;
                mCountryAutocomplite.showDropDown();
                mCountryAutocomplite.requestFocus();
                return false;
            }
        });

        // Any edit, typed or from setText, reruns the search and drops the previous pick, so a
        // country counts as chosen only after an item click.
        watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                createSearchList(s.toString());
                isCountryCodeChoice = false;
                mCountryCode = null;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        mCountryAutocomplite.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The watcher is removed while the picked title is written, because otherwise that
                // write would rerun the search and clear isCountryCodeChoice. The cursor moves to
                // the end before the watcher is attached again.
                mCountryAutocomplite.removeTextChangedListener(watcher);
                mCountryAutocomplite.setText(((TextView) view).getText());
                mCountryAutocomplite.setSelection(mCountryAutocomplite.getText().length());
                mCountryAutocomplite.addTextChangedListener(watcher);
                isCountryCodeChoice = true;
            }
        });

        mCountryAutocomplite.setThreshold(0);
    }

    /**
     * Builds the dropdown list from titles that start with the typed text, ignoring case, then
     * schedules the refresh. From two characters up the working list is sorted by title; shorter
     * input restores resource order, so an empty query lists every country in resource order.
     */
    private void createSearchList(String text) {
        if (text.length() > 1) {
            Collections.sort(mCountryCodes, new Comparator<CountryCode>() {
                @Override
                public int compare(CountryCode o1, CountryCode o2) {
                    return o1.getTitle().compareTo(o2.getTitle());
                }
            });
        } else {
            mCountryCodes.clear();
            mCountryCodes.addAll(mCountryCodesFirstSort);
        }

        List<CountryCode> list = new ArrayList<>();
        for (int i = 0; i < mCountryCodes.size(); i++) {
            if (mCountryCodes.get(i).getTitle().toLowerCase().startsWith(text.toLowerCase())) {
                list.add(mCountryCodes.get(i));
            }
        }
        searchAdapter.setData(list);
        // Removing the pending message before posting a new one means four letters typed within
        // 500 ms refresh the dropdown once, 500 ms after the last letter.
        mHandler.removeMessages(WHAT_COUNTRY);
        mHandler.sendEmptyMessageDelayed(WHAT_COUNTRY, REQUEST_INTERVAL);
    }

    private void checkFacebookLogin() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            mPasswordCardView.setVisibility(View.GONE);
            mMailCardView.setVisibility(View.GONE);
        }
    }

    private void setup() {
        mUserInfo = new JsonObject();
        // The picker opens at once if storage access is already granted; otherwise the permission
        // flow runs first and onRequestPermissionsResult opens the picker once access is allowed.
        mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasPermissions()) {
                    openPickerPhotoDialog();
                } else {
                    requestPermissionWithRationale();
                }
            }
        });

        mLoadBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsProfileActivity.this, EditChannelHeaderActivity.class));
            }
        });

        // Nothing is sent when setData returns false; it has already shown the reason.
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isValid = setData();
                if(isValid)
                    profileUpdate();
            }
        });

        // The birth date field is filled only through the date picker.
        mEtBirthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDatePickerDialog();
            }
        });
    }

    /**
     * Shows a snackbar with a GRANT action when Android says a rationale should be shown, which
     * happens after an earlier denial; otherwise it asks straight away.
     */
    public void requestPermissionWithRationale() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Snackbar.make(findViewById(R.id.root),
                    "Storage permission is needed to show files count",
                    Snackbar.LENGTH_LONG)
                    .setAction("GRANT", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestPerms();
                        }
                    })
                    .show();
        } else {
            requestPerms();
        }
    }

    /**
     * Returns false at the first listed permission that is not granted, and true only when every
     * one is granted.
     */
    private boolean hasPermissions() {
        int res = 0;
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        for (String perms : permissions){
            res = checkCallingOrSelfPermission(perms);
            if (!(res == PackageManager.PERMISSION_GRANTED)){
                return false;
            }
        }
        return true;
    }

    /**
     * Runtime permission requests exist only from API 23 (M); below that this method requests
     * nothing.
     */
    private void requestPerms() {
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            requestPermissions(permissions, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // allowed stays true only if every result is granted; an empty result array also leaves it
        // true, and any other request code counts as denied.
        boolean allowed = true;
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                for (int res : grantResults) {
                    allowed = allowed && (res == PackageManager.PERMISSION_GRANTED);
                }
                break;
            default:
                allowed = false;
                break;
        }
        if (allowed) {
            openPickerPhotoDialog();
        } else {
            // The rationale flag is true after a plain denial, so a short toast is enough. It is
            // false after the user chose not to be asked again, where only the app settings screen
            // can grant access, so the snackbar offers that screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, "Storage Permissions denied.", Toast.LENGTH_SHORT).show();
                } else {
                    showNoStoragePermissionSnackbar();
                }
            }
        }
    }

    public void showNoStoragePermissionSnackbar() {
        Snackbar.make(findViewById(R.id.root), "Storage permission isn't granted", Snackbar.LENGTH_LONG)
                .setAction("SETTINGS", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openApplicationSettings();

                        Toast.makeText(getApplicationContext(),
                                "Open Permissions and grant the Storage permission",
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                })
                .show();
    }

    /**
     * Opens this app's details page in system settings. The result code is not checked, and
     * onActivityResult reopens the picker when the user comes back.
     */
    public void openApplicationSettings() {
        Intent appSettingsIntent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getPackageName()));
        startActivityForResult(appSettingsIntent, PERMISSION_REQUEST_CODE);
    }

    /**
     * Sends mUserInfo. On success the new password and email are stored locally from the fields
     * before the profile is refreshed, and the progress bar shown here is hidden in both
     * callbacks.
     */
    private void profileUpdate() {
        showProgressBar();
        ChannelViewModel.profileUpdate(mUserInfo, new CallbackResult()
                .done(new DoneCallback<Object>() {
                    @Override
                    public void onDone(Object result) {
                        if (isPasswordChange)
                            User.getInstance().savePassword(mNewPassword.getText().toString());
                        if (isMailChange)
                            User.getInstance().saveMail(mEtNewEmail.getText().toString());
                        User.getProfileInfo(true);

                        showSnackBarMessage(getString(R.string.profile_successfully_updated), 1);

                        hideProgressBar();
                    }
                })
                .fail(new FailCallback() {
                    @Override
                    public void onFail(Exception e, Object f) {
                        super.onFail(e, f);
                        // The failure payload is read as a JsonObject that maps field names to
                        // arrays of messages, and the first message of each known field is shown.
                        // Any other shape, or null, throws inside the try and is only logged, so
                        // the progress bar is still hidden below.
                        try {
                            if (((JsonObject) f).get("display_name") != null)
                                showSnackBarMessage("Channel Name: " + ((JsonArray) ((JsonObject) f).get("display_name")).get(0).getAsString(), 0);
                            if (((JsonObject) f).get("email") != null)
                                showSnackBarMessage("Email: " + ((JsonArray) ((JsonObject) f).get("email")).get(0).getAsString(), 0);
                            if (((JsonObject) f).get("about_me") != null)
                                showSnackBarMessage("Channel Description: " + ((JsonArray) ((JsonObject) f).get("about_me")).get(0).getAsString(), 0);
                            if (((JsonObject) f).get("country_code") != null)
                                showSnackBarMessage("Country: " + ((JsonArray) ((JsonObject) f).get("country_code")).get(0).getAsString(), 0);
                            if (((JsonObject) f).get("city") != null)
                                showSnackBarMessage("City: " + ((JsonArray) ((JsonObject) f).get("city")).get(0).getAsString(), 0);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        hideProgressBar();
                    }
                }));
    }

    /**
     * Hides the keyboard, copies the fields into mUserInfo and returns true only when every check
     * passes. The country must match a known title exactly, ignoring case; otherwise only
     * display_name and about_me are added and false is returned with a message. Password and email
     * checks run only when their flags are set, and the first failing check returns false after
     * showing its message.
     */
    private boolean setData() {

        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        mUserInfo.addProperty("display_name", mEtChannelName.getText().toString());
        mUserInfo.addProperty("about_me", mEtChannelDescription.getText().toString());
        Log.d("Test", "mCountryAutocomplite.getText().toString(): " + mCountryAutocomplite.getText().toString());
        // Typing a whole title in any case finds its entry, but a prefix of a title gives null and
        // blocks the save.
        mCountryCode = mCountriesMap.get(mCountryAutocomplite.getText().toString().toLowerCase());
        if (mCountryCode != null) {
            mUserInfo.addProperty("country_code", mCountryCode.getTwoSymbolsCode());
            mUserInfo.addProperty("city", mEtCity.getText().toString());
            mUserInfo.addProperty("birth_date", mEtBirthDate.getText().toString());
            if (!TextUtils.isEmpty(avatarId)) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("file_id", avatarId);
                mUserInfo.add("avatar", jsonObject);
            }
            // Password is checked before email, so when both are changed a bad password is
            // reported first and the email is not checked.
            if (isPasswordChange) {
                if (!checkPassword())
                    return false;
                mUserInfo.addProperty("current_password", mNewPassword.getText().toString());
            }
            if (isMailChange) {
                if (!checkEmail())
                    return false;
                mUserInfo.addProperty("email", mEtNewEmail.getText().toString());
            }
            // The local User gets the filter value before the request is even sent.
            User.getInstance().setAdultFilter(isAdultEnable);
            mUserInfo.addProperty("adult_filter", isAdultEnable); //Что бы отправить на сервер
            return true;
        } else {
            showSnackBarMessage("Country field must be filled", 0);
        }
        return false;
    }

    /**
     * Requires all three password fields to be filled in. The checks then run in order: the new
     * password matches its confirmation, the current one passes User.isPassword, the new one
     * passes Validator.isValidPass. Only the first failure is shown.
     */
    private boolean checkPassword() {
        if (!TextUtils.isEmpty(mCurrentPassword.getText().toString()) &&
                !TextUtils.isEmpty(mNewPassword.getText().toString()) &&
                !TextUtils.isEmpty(mNewPasswordConfirmation.getText().toString())) {
            if (!mNewPassword.getText().toString().equals(mNewPasswordConfirmation.getText().toString()))
                showSnackBarMessage(getString(R.string.password_and_passwordconfirm_must_be_the_same), 0);
            else if (!User.getInstance().isPassword(mCurrentPassword.getText().toString()))
                showSnackBarMessage(getString(R.string.the_current_password_is_entrered_incorrectly), 0);
            else if (!Validator.isValidPass(mNewPassword.getText().toString()))
                showSnackBarMessage(getString(R.string.password_must_be_between_5_and_20), 0);
            else
                return true;
        } else
            showSnackBarMessage(getString(R.string.all_password_fields_muist_be_filled_in), 0);

        return false;
    }

    /**
     * Requires both email fields to be filled in. The new address must pass
     * Validator.isValidEmail, then the current field must equal the stored mail exactly; only the
     * first failure is shown.
     */
    private boolean checkEmail() {
        Log.d("SettingProfile", "checkEmail");
        if (!TextUtils.isEmpty(mEtCurrentEmail.getText().toString())
                && !TextUtils.isEmpty(mEtNewEmail.getText().toString())) {
            if (!Validator.isValidEmail(mEtNewEmail.getText().toString()))
                showSnackBarMessage(getString(R.string.not_a_valid_email), 0);
            else if (!mEtCurrentEmail.getText().toString().equals(User.getInstance().getMail()))
                showSnackBarMessage(getString(R.string.the_current_mail_is_entrered_incorrectly), 0);
            else
                return true;
        } else
            showSnackBarMessage(getString(R.string.all_email_fields_muist_be_filled_in), 0);

        return false;
    }

    /**
     * Each password field toggles between hidden and plain text when a finger lifts over its end
     * icon. getCompoundDrawables()[2] is the right-hand drawable, so every field needs one in its
     * layout for the width lookup. Returning true consumes that tap; other touches return false
     * and reach the field as usual.
     */
    private void setPasswordFields() {
        mCurrentPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    // The tap counts as on the icon when its x is at or past the right edge minus
                    // the icon width: right=1000 with a 48-pixel icon accepts x from 952.
                    if(event.getRawX() >= (mCurrentPassword.getRight() - mCurrentPassword.getCompoundDrawables()[2].getBounds().width())) {
                        if(isCurrentPasswordVisible) {
                            // The password input type hides the text and pairs with the
                            // crossed-eye icon; the else branch shows plain text with the open
                            // eye.
                            mCurrentPassword.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                            isCurrentPasswordVisible = false;
                            mCurrentPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_visibility_off, 0);
                        }else {
                            mCurrentPassword.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            isCurrentPasswordVisible = true;
                            mCurrentPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_eye, 0);
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        // Same toggle for the new password field, with its own visibility flag.
        mNewPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    if(event.getRawX() >= (mNewPassword.getRight() - mNewPassword.getCompoundDrawables()[2].getBounds().width())) {
                        if(isNewPasswordVisible) {
                            mNewPassword.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                            isNewPasswordVisible = false;
                            mNewPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_visibility_off, 0);
                        }else {
                            mNewPassword.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            isNewPasswordVisible = true;
                            mNewPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_eye, 0);
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        // Same toggle for the confirmation field, with its own visibility flag.
        mNewPasswordConfirmation.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    if(event.getRawX() >= (mNewPasswordConfirmation.getRight() - mNewPasswordConfirmation.getCompoundDrawables()[2].getBounds().width())) {
                        if(isNewPasswordConfirmationVisible) {
                            mNewPasswordConfirmation.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                            isNewPasswordConfirmationVisible = false;
                            mNewPasswordConfirmation.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_visibility_off, 0);
                        }else {
                            mNewPasswordConfirmation.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            isNewPasswordConfirmationVisible = true;
                            mNewPasswordConfirmation.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_eye, 0);
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        getActionBarTextView(mToolbar).setVisibility(View.GONE);

        addBackButton(mToolbar);
        mTitle.setText(R.string.profile_settings);
    }

    /**
     * Opens at the last picked date, or at today when none was picked; Calendar months run from 0
     * to 11, the same range DatePickerDialog passes back.
     */
    private void openDatePickerDialog() {
        Calendar calendar = mSelectedBirthDate == null ? Calendar.getInstance() : mSelectedBirthDate;
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // A fresh Calendar keeps the current time of day, and only year, month and day are
                // replaced; the time is dropped later because only the date is formatted.
                mSelectedBirthDate = Calendar.getInstance();
                mSelectedBirthDate.set(Calendar.YEAR, year);
                mSelectedBirthDate.set(Calendar.MONTH, month);
                mSelectedBirthDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateBirthDay();
            }
        }, year, month, day); //DatePickerDialog(Context context, DatePickerDialog.OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth)

        datePickerDialog.show();
    }

    /**
     * Year 1990, month 0 and day 5 become 1990-01-05 in the field, and the birth date counts as
     * changed.
     */
    private void updateBirthDay() {
        if (mSelectedBirthDate != null) {
            mEtBirthDate.setText(mSimpleDateFormat.format(mSelectedBirthDate.getTimeInMillis()));
            isBirthDateChanged = true;
        }
    }

    /**
     * Bottom sheet offering gallery or camera. Each choice dismisses the sheet before handing off
     * to PhotoPickerHelper. Its uri callbacks are empty, and the chosen image is handled in
     * onActivityResult under CropImage's request code.
     */
    private void openPickerPhotoDialog() {
        BottomSheetDialog dialog = new BottomSheetDialog(this);

        final View v = LayoutInflater.from(this).inflate(R.layout.select_picker_image, null);

        v.findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PhotoPickerHelper.getPhotoAvatarFromGallery(SettingsProfileActivity.this, new OnUriLoadedListener() {
                    @Override
                    public void onUriLoaded(Uri uri) {

                    }
                });
            }
        });

        v.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PhotoPickerHelper.getPhotoAvatarFromCamera(SettingsProfileActivity.this, new OnUriLoadedListener() {
                    @Override
                    public void onUriLoaded(Uri uri) {

                    }
                });
            }
        });

        dialog.setContentView(v);
        dialog.show();
    }

    /**
     * Handles two results: the return from app settings, which reopens the picker whatever the
     * permission state, and a crop result. A successful crop is turned into a file, uploaded,
     * shown as the avatar, and its id is kept in avatarId for the next save. A crop error shows
     * its message, and a cancelled crop does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PERMISSION_REQUEST_CODE) {
            openPickerPhotoDialog();
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                PhotoPickerHelper.getPhotoFileFromUri(this, result.getUri(), new OnFileLoadedListener() {
                    @Override
                    public void onFileLoaded(final File file) {
                        MediaViewModel.uploadFile(file, new CallbackResult()
                                .done(new DoneCallback<UploadFileResult>() {
                                    @Override
                                    public void onDone(UploadFileResult result) {
                                        ImageLoadHelper.setUserAvatarFromFile(SettingsProfileActivity.this, file, mAvatar);
                                        // The id is only stored here; the server sees it when
                                        // setData adds it on the next save.
                                        avatarId = result.FileId;

                                    }
                                })
                                .fail(new FailCallback() {
                                    @Override
                                    public void onFail(Exception e, Object f) {
                                        super.onFail(e, f);
                                        // The progress bar is touched only on this failure path of
                                        // the upload.
                                        hideProgressBar();
                                    }
                                }));
                    }
                });
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                showSnackBarMessage(ErrorHelper.getError(result.getError()), 0);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check avoids registering twice when onStart runs again after the
        // activity was stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Runs on the main thread, as setChecked requires, and brings isAdultEnable and the switch in
     * line with the filter value carried by the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterIsChanged event) {
        isAdultEnable = event.isFilterTrue;
        mSwitchFamilyControl.setChecked(isAdultEnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering only here keeps events arriving while the activity is stopped.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Finds the edited field by comparing hash codes of each field's text with the changed text;
     * the first match in the order listed wins. The password and email flags follow current
     * content, so clearing those fields turns them off again; the other flags only turn on.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // only the length is logged, the text may be a password
            Log.d("SettingProfile", "s length: " + s.length());
            if (mEtChannelName.getText().hashCode() == s.hashCode())
                isChannelNameChanged = true;
            else if (mEtChannelDescription.getText().hashCode() == s.hashCode())
                isChannelDescriptionChanged = true;
            else if (mEtCity.getText().hashCode() == s.hashCode())
                isCityChanged = true;
            else if (mCurrentPassword.getText().hashCode() == s.hashCode() || mNewPassword.getText().hashCode() == s.hashCode() || mNewPasswordConfirmation.getText().hashCode() == s.hashCode())
                isPasswordChange = mCurrentPassword.length() > 0 || mNewPassword.length() > 0 || mNewPasswordConfirmation.length() > 0;
            else if (mEtCurrentEmail.getText().hashCode() == s.hashCode() || mEtNewEmail.getText().hashCode() == s.hashCode()) {
                // Only the field just edited counts: clearing the new email while the current
                // email still has text sets isMailChange to false.
                if (s.length() > 0)
                    isMailChange = true;
                else
                    isMailChange = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
