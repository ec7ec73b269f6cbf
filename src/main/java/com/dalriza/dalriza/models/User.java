/*
 * Keeps the signed-in account as one process-wide instance whose fields mirror the "pref_main"
 * preferences. Methods such as auth, signUp, login and the save methods write to preferences and
 * then call init, which reloads the fields from them. getProfileInfo fetches the profile through
 * AuthViewModel, copies the received User's values into the same preferences and posts an
 * UpdateProfileInfo event. logout blanks those keys and drops the instance, so the next
 * getInstance rebuilds it from the cleared store. Passwords are stored only as a salted PBKDF2
 * string.
 */
package com.dalriza.dalriza.models;

import android.util.Base64;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalriza.dalriza.MCApplication;
import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.callbacks.DoneCallback;
import com.dalriza.dalriza.api.callbacks.FailCallback;
import com.dalriza.dalriza.api.events.UpdateProfileInfo;
import com.dalriza.dalriza.viewmodels.AuthViewModel;
import com.dalriza.dalriza.views.helpers.PrefHelper;

import org.greenrobot.eventbus.EventBus;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class User {

    public HeaderImage getHeaderImage() {
        return mHeaderImage;
    }

    public void setHeaderImage(HeaderImage headerImage) {
        mHeaderImage = headerImage;
    }

    @SerializedName("header_image")
    private HeaderImage mHeaderImage = new HeaderImage();

    public boolean isAllowUploadVideo() {
        return isAllowUploadVideo;
    }

    public void setAllowUploadVideo(boolean allowUploadVideo) {
        isAllowUploadVideo = allowUploadVideo;
    }

    public boolean isAllowUploadGallery() {
        return isAllowUploadGallery;
    }

    public void setAllowUploadGallery(boolean allowUploadGallery) {
        isAllowUploadGallery = allowUploadGallery;
    }

    @SerializedName("allow_upload_video")
    private boolean isAllowUploadVideo;

    @SerializedName("allow_upload_gallery")
    private boolean isAllowUploadGallery;

    @SerializedName("date_joined")
    private String dateJoined;

    @SerializedName("show_report")
    private boolean isShowReport;

    public String getDateJoined() {
        return dateJoined;
    }

    public void setDateJoined(String dateJoined) {
        this.dateJoined = dateJoined;
    }

    public boolean isShowReport() {
        return isShowReport;
    }

    public void setShowReport(boolean showReport) {
        isShowReport = showReport;
    }

    @SerializedName("username")
    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNumSubscribers() {
        return numSubscribers;
    }

    public void setNumSubscribers(String numSubscribers) {
        this.numSubscribers = numSubscribers;
    }

    public String getNumPosts() {
        return numPosts;
    }

    public void setNumPosts(String numPosts) {
        this.numPosts = numPosts;
    }

    public String getNumViews() {
        return numViews;
    }

    public void setNumViews(String numViews) {
        this.numViews = numViews;
    }

    /**
     * The counts are kept as strings, the same form in which they are stored in preferences. init
     * defaults each one to "0" when its key is absent.
     */
    @SerializedName("num_subscribers")
    private String numSubscribers;

    @SerializedName("num_posts")
    private String numPosts;

    @SerializedName("num_views")
    private String numViews;

    @SerializedName("about_me")
    private String aboutUser;

    public String getAboutUser() {
        return aboutUser;
    }

    public void setAboutUser(String aboutUser) {
        this.aboutUser = aboutUser;
    }

    @SerializedName("city")
    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @SerializedName("country_code")
    private String country;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * init loads this from preferences and defaults it to true when the key has never been
     * written.
     */
    @Expose(deserialize = false, serialize = false)
    @SerializedName("allow_adult_content")
    private boolean allowAdultContent;

    public boolean isAllowAdultContent() {
        return allowAdultContent;
    }

    public void setAllowAdultContent(boolean allowAdultContent) {
        this.allowAdultContent = allowAdultContent;
    }

    /**
     * getProfileInfo parses this from the profile JSON and copies it into preferences. In the
     * singleton, both init and each isAdultFilter call reload it.
     */
    @SerializedName("adult_filter")
    private boolean adultFilter;

    public boolean isAdultFilter() {
        // Reads the stored flag on every call, with true as the default when nothing is stored.
        // The result therefore follows the last saved value, and the field is overwritten as a
        // side effect.
        adultFilter = new PrefHelper(MCApplication.getInstance(), "pref_main").getBoolean(PREF_ADULT_FILTER, true);
        return adultFilter;
    }

    public String isAdultFilterApply() {
        // Consults the singleton rather than this object. It returns "off" only when adult content
        // is allowed and the local filter is off. For example, allowAdultContent true with
        // localFilter false gives "off", while allowAdultContent false gives "on" whatever
        // localFilter holds.
        return !getInstance().isAllowAdultContent() ? "on" : (getInstance().isAllowAdultContent() && !getInstance().isLocalFilter()) ? "off" : "on";
    }

    public void setAdultFilter(boolean adultFilter) {
        // Keeps the field, localFilter and the stored preference in step. When adult content is
        // allowed, a later init then derives the same localFilter.
        this.adultFilter = adultFilter;
        this.localFilter = adultFilter;
        PrefHelper prefHelper = new PrefHelper(MCApplication.getInstance(), "pref_main");
        prefHelper.saveBoolean(PREF_ADULT_FILTER, adultFilter);
    }

    @Expose(deserialize = false, serialize = false)
    private boolean localFilter;

    public boolean isLocalFilter() {
        return localFilter;
    }

    public void setLocalFilter(boolean localFilter) {
        this.localFilter = localFilter;
    }

    @SerializedName("avatar")
    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @SerializedName("email")
    private String mail;
    /**
     * After init this holds the stored salt:hash string, not the plain password, and isPassword
     * depends on that form.
     */
    private String password;
    @SerializedName("display_name")
    private String channelName;
    @SerializedName("birth_date")
    private String birthDate;

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public boolean isLogged() {
        return isLogged;
    }

    public void setLogged(boolean logged) {
        isLogged = logged;
    }

    /**
     * Changes only when init runs. auth stores a new token, while clearToken and logout write null
     * to preferences without touching this field.
     */
    private String token;
    private boolean isLogged;

    /**
     * These are keys in the "pref_main" preferences. Renaming one leaves values saved under the
     * old key unreadable.
     */
    private static final String PREF_TOKEN = "token";
    private static final String PREF_MAIL = "mail";
    private static final String PREF_PASSWORD = "password";
    private static final String PREF_CHANNEL_NAME = "channel_name";
    private static final String PREF_BIRTH_DATE = "birth_date";
    private static final String PREF_IS_LOGGED = "is_logged";
    private static final String PREF_ADULT_FILTER = "adult_filter";
    private static final String PREF_ALLOW_ADULT_CONTENT = "allow_adult_content";

    private static final String PREF_ABOUT_USER = "about_user";
    private static final String PREF_COUNTRY = "country";
    private static final String PREF_CITY = "city";
    private static final String PREF_AVATAR = "avatar";
    private static final String PREF_NUM_SUBSCRIBERS = "num_subscribers";
    private static final String PREF_NUM_POSTS = "num_posts";
    private static final String PREF_NUM_VIEWS = "num_views";
    private static final String PREF_USERNAME = "num_username";
    private static final String PREF_DATE_JOIN = "join_date";
    private static final String PREF_REPORT = "show_report";
    private static final String PREF_UPLOAD_VIDEO = "upload_video";
    private static final String PREF_UPLOAD_GALLERY = "upload_gallery";
    private static final String PREF_HEADER_IMAGE_LARGE = "header_image_large";
    private static final String PREF_HEADER_IMAGE_SMALL = "header_image_small";

    /**
     * Stores the token, sets the stored allow-adult flag to true, and then reloads the fields so
     * that getToken returns the new token at once.
     */
    public void auth(String token, boolean allowADult) {
        PrefHelper prefHelper = new PrefHelper(MCApplication.getInstance(), "pref_main");
        prefHelper.saveString(PREF_TOKEN, token);
        prefHelper.saveBoolean(PREF_ALLOW_ADULT_CONTENT, true);
        init();
    }

    /**
     * Unlike the other writers this does not call init. This object's token and allowAdultContent
     * keep their old values until init runs or a new instance is built.
     */
    public void clearToken() {
        PrefHelper prefHelper = new PrefHelper(MCApplication.getInstance(), "pref_main");
        prefHelper.saveString(PREF_TOKEN, null);
        prefHelper.saveBoolean(PREF_ALLOW_ADULT_CONTENT, false);
    }

    public void signUp(String mail, String password, String channelName, String birthDate) {
        PrefHelper prefHelper = new PrefHelper(MCApplication.getInstance(), "pref_main");
        prefHelper.saveString(PREF_MAIL, mail);
        // Only the salted hash is stored. init then loads it into password, which isPassword
        // compares against.
        prefHelper.saveString(PREF_PASSWORD, hashPassword(password, null));
        prefHelper.saveString(PREF_CHANNEL_NAME, channelName);
        prefHelper.saveString(PREF_BIRTH_DATE, birthDate);
        // Only signUp and login set this flag; auth stores a token without it.
        prefHelper.saveBoolean(PREF_IS_LOGGED, true);
        init();
    }

    public void login(String mail, String password) {
        PrefHelper prefHelper = new PrefHelper(MCApplication.getInstance(), "pref_main");
        prefHelper.saveString(PREF_MAIL, mail);
        prefHelper.saveBoolean(PREF_IS_LOGGED, true);
        prefHelper.saveString(PREF_PASSWORD, hashPassword(password, null));
        init();
    }

    public void saveMail(String mail) {
        PrefHelper prefHelper = new PrefHelper(MCApplication.getInstance(), "pref_main");
        prefHelper.saveString(PREF_MAIL, mail);
        init();
    }

    public void savePassword(String password) {
        PrefHelper prefHelper = new PrefHelper(MCApplication.getInstance(), "pref_main");
        prefHelper.saveString(PREF_PASSWORD, hashPassword(password, null));
        init();
    }

    /** True when the password is the one last logged in, signed up or saved with. */
    public boolean isPassword(String password) {
        // The stored value has the form salt:hash, and standard Base64 never produces a colon, so
        // the first part of the split is the salt. Hashing the candidate with that salt reproduces
        // the stored string only for the same password. With nothing stored the result is false,
        // and a null candidate hashes to null and also fails.
        return this.password != null && this.password.equals(hashPassword(password, this.password.split(":")[0]));
    }

    /**
     * The stored form of a password: its salt and PBKDF2 hash, so the password itself is never
     * kept. A null salt takes a new random one; a null password stays null.
     */
    private static String hashPassword(String password, String salt) {
        if (password == null) return null;
        if (salt == null) {
            // 16 random bytes give a new salt on each call, so hashing the same password twice
            // gives different strings. That is why isPassword passes the stored salt back in.
            byte[] random = new byte[16];
            new SecureRandom().nextBytes(random);
            salt = Base64.encodeToString(random, Base64.NO_WRAP);
        }
        try {
            // The salt's 24-character Base64 text, rather than the decoded bytes, feeds the key
            // spec through the platform default charset. 10000 iterations of HMAC-SHA1 produce a
            // 256-bit key, which Base64 turns into 44 characters.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes(), 10000, 256);
            return salt + ":" + Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Algorithm lookup failures are rethrown unchecked, so callers such as signUp and
            // login need no catch block. They will crash, though, if PBKDF2WithHmacSHA1 is
            // unavailable.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Completes asynchronously through AuthViewModel.profile. It writes only to preferences and
     * never calls init, so the singleton's fields stay stale until init runs. Listeners learn of
     * the update from the posted event.
     */
    public static void getProfileInfo(boolean afterLogin) {
        AuthViewModel.profile(new CallbackResult().done(new DoneCallback<User>() {
            @Override
            public void onDone(User res) {
                PrefHelper prefHelper = new PrefHelper(MCApplication.getInstance(), "pref_main");
                prefHelper.saveString(PREF_MAIL, res.getMail());
                prefHelper.saveString(PREF_CHANNEL_NAME, res.getChannelName());
                prefHelper.saveString(PREF_BIRTH_DATE, res.getBirthDate());
                prefHelper.saveString(PREF_ABOUT_USER, res.getAboutUser());
                prefHelper.saveString(PREF_CITY, res.getCity());
                prefHelper.saveString(PREF_COUNTRY, res.getCountry());
                prefHelper.saveString(PREF_AVATAR, res.getAvatar());
                prefHelper.saveString(PREF_NUM_SUBSCRIBERS, res.getNumSubscribers());
                prefHelper.saveString(PREF_NUM_POSTS, res.getNumPosts());
                prefHelper.saveString(PREF_NUM_VIEWS, res.getNumViews());
                prefHelper.saveString(PREF_USERNAME, res.getUsername());
                prefHelper.saveString(PREF_DATE_JOIN, res.getDateJoined());
                prefHelper.saveBoolean(PREF_REPORT, res.isShowReport());
                prefHelper.saveBoolean(PREF_UPLOAD_VIDEO, res.isAllowUploadVideo());
                prefHelper.saveBoolean(PREF_UPLOAD_GALLERY, res.isAllowUploadGallery());
                // Header URLs are saved only when the response carries a header object; otherwise
                // the previously stored URLs remain.
                if (res.getHeaderImage() != null) {
                    prefHelper.saveString(PREF_HEADER_IMAGE_LARGE, res.getHeaderImage().getLarge());
                    prefHelper.saveString(PREF_HEADER_IMAGE_SMALL, res.getHeaderImage().getSmall());
                }
                prefHelper.saveBoolean(PREF_ALLOW_ADULT_CONTENT, true);
                // Reads the field directly rather than through isAdultFilter. That method would
                // first overwrite the field with the stored preference, losing the server value.
                prefHelper.saveBoolean(PREF_ADULT_FILTER, res.adultFilter);
                Log.d("User", "getProfileInfo");
                EventBus.getDefault().post(new UpdateProfileInfo());
            }
        }).fail(new FailCallback() {
            @Override
            public void onFail(Exception e, Object f) {
                // Failure handling is left to the FailCallback base class.
                super.onFail(e, f);
            }
        }));
    }

    /**
     * Overwrites every persisted field from preferences. Absent keys fall back to null for text,
     * "0" for the counters, an empty username, true for both adult flags and false for the other
     * booleans.
     */
    public void init() {
        PrefHelper prefHelper = new PrefHelper(MCApplication.getInstance(), "pref_main");
        token = prefHelper.getString(PREF_TOKEN, null);
        mail = prefHelper.getString(PREF_MAIL, null);
        password = prefHelper.getString(PREF_PASSWORD, null);
        channelName = prefHelper.getString(PREF_CHANNEL_NAME, null);
        birthDate = prefHelper.getString(PREF_BIRTH_DATE, null);
        dateJoined = prefHelper.getString(PREF_DATE_JOIN, null);
        isLogged = prefHelper.getBoolean(PREF_IS_LOGGED, false);
        aboutUser = prefHelper.getString(PREF_ABOUT_USER, null);
        city = prefHelper.getString(PREF_CITY, null);
        country = prefHelper.getString(PREF_COUNTRY, null);
        avatar = prefHelper.getString(PREF_AVATAR, null);
        numSubscribers = prefHelper.getString(PREF_NUM_SUBSCRIBERS, "0");
        numPosts = prefHelper.getString(PREF_NUM_POSTS, "0");
        numViews = prefHelper.getString(PREF_NUM_VIEWS, "0");
        username = prefHelper.getString(PREF_USERNAME, "");
        adultFilter = prefHelper.getBoolean(PREF_ADULT_FILTER, true);
        allowAdultContent = prefHelper.getBoolean(PREF_ALLOW_ADULT_CONTENT, true);
        isShowReport = prefHelper.getBoolean(PREF_REPORT, false);
        isAllowUploadVideo = prefHelper.getBoolean(PREF_UPLOAD_VIDEO, false);
        isAllowUploadGallery = prefHelper.getBoolean(PREF_UPLOAD_GALLERY, false);
        // localFilter is on unless adult content is allowed and the filter is off.
        // allowAdultContent true with adultFilter false gives false; every other pair gives true.
        localFilter = !allowAdultContent || adultFilter;
        getHeaderImage().setLarge(prefHelper.getString(PREF_HEADER_IMAGE_LARGE, null));
        getHeaderImage().setSmall(prefHelper.getString(PREF_HEADER_IMAGE_SMALL, null));

    }

    /**
     * Declared volatile so that a thread reading a non-null reference sees a fully constructed
     * User. logout resets it to null.
     */
    private volatile static User instance;

    public String getToken() {
        return token;
    }

    private User() {
        // Construction loads the stored state, so an instance built after logout starts from the
        // cleared preferences.
        init();
    }

    public static User getInstance() {
        // Uses double-checked locking. The volatile field is read once into a local, and the lock
        // is taken only while no instance exists. A second check inside the lock ensures that two
        // racing threads build just one User.
        User localInstance = instance;
        if (localInstance == null) {
            synchronized (User.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new User();
                }
            }
        }
        return localInstance;
    }

    /**
     * Blanks the stored account data, resets the adult filter to true and nulls the instance. Any
     * caller still holding the old object keeps its old field values.
     */
    public static void logout() {
        PrefHelper prefHelper = new PrefHelper(MCApplication.getInstance(), "pref_main");
        prefHelper.saveString(PREF_MAIL, null);
        prefHelper.saveString(PREF_CHANNEL_NAME, null);
        prefHelper.saveString(PREF_BIRTH_DATE, null);
        prefHelper.saveString(PREF_ABOUT_USER, null);
        prefHelper.saveString(PREF_CITY, null);
        prefHelper.saveString(PREF_COUNTRY, null);
        prefHelper.saveString(PREF_AVATAR, null);
        prefHelper.saveBoolean(PREF_ADULT_FILTER, true);
        prefHelper.saveString(PREF_TOKEN, null);
        prefHelper.saveString(PREF_PASSWORD, null);
        prefHelper.saveBoolean(PREF_IS_LOGGED, false);
        prefHelper.saveString(PREF_USERNAME, null);
        prefHelper.saveString(PREF_DATE_JOIN, null);
        prefHelper.saveString(PREF_NUM_SUBSCRIBERS, null);
        prefHelper.saveString(PREF_NUM_POSTS, null);
        prefHelper.saveString(PREF_NUM_VIEWS, null);
        prefHelper.saveBoolean(PREF_REPORT, false);
        prefHelper.saveBoolean(PREF_UPLOAD_VIDEO, false);
        prefHelper.saveBoolean(PREF_UPLOAD_GALLERY, false);
        prefHelper.saveString(PREF_HEADER_IMAGE_SMALL, null);
        prefHelper.saveString(PREF_HEADER_IMAGE_LARGE, null);
        // Dropping the reference makes the next getInstance call construct a new User from the
        // cleared preferences.
        instance = null;
    }
}
