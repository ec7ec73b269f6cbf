/*
 * Photo album record mapped by Gson from JSON and made Parcelable for passing between Android
 * components. Most fields are private behind getters and setters, but display_name and screens are
 * public. isStatusActive converts the status string to an int code, and getDisplay_name and
 * getScreens apply fallbacks when data is missing. The Parcel constructor and writeToParcel share
 * one fixed field sequence, ending with the ownership flag and favourite data, and CREATOR
 * rebuilds instances from it.
 */
package com.dalriza.dalriza.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class Gallery implements Parcelable {

    /**
     * Field names follow the JSON keys with underscores, and their accessors keep those
     * underscores (getAlbum_id, getRating_like and so on).
     */
    @SerializedName("album_id")
    private String album_id;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("viewed")
    private int album_viewed;
    @SerializedName("rating_like")
    private int rating_like;
    @SerializedName("rating_dislike")
    private int rating_dislike;
    @SerializedName("duration")
    private int duration;
    @SerializedName("photos_amount")
    private int photos_amount;
    @SerializedName("username")
    private String username;
    @SerializedName("display_name")
    public String display_name;
    @SerializedName("post_date")
    private long post_date;
    @SerializedName("screens")

    public Screen screens;
    @SerializedName("status") //in_progress error disabled
    private String status;
    @SerializedName("view_page_url")
    private String viewPageUrl;
    @SerializedName("user_id")
    private int user_id;
    /**
     * Has no annotation, so Gson would only fill it from a key named isMy. It is parcelled as a
     * single byte.
     */
    private boolean isMy;

    /**
     * Nested favourite data, read from the `fav_content_data` key; it may be null when the key is
     * absent.
     */
    @SerializedName("fav_content_data")
    private FavContentData mFavContentData;

    /**
     * Must mirror writeToParcel field for field. For example, swapping the username and
     * display_name reads would silently exchange their values.
     */
    protected Gallery(Parcel in) {
        album_id = in.readString();
        title = in.readString();
        description = in.readString();
        album_viewed = in.readInt();
        rating_like = in.readInt();
        rating_dislike = in.readInt();
        duration = in.readInt();
        photos_amount = in.readInt();
        username = in.readString();
        display_name = in.readString();
        post_date = in.readLong();
        screens = in.readParcelable(Screen.class.getClassLoader());
        status = in.readString();
        viewPageUrl = in.readString();
        user_id = in.readInt();
        // Parcel has no boolean write here, so the flag travels as a byte: 1 for true, 0 for
        // false. Any non-zero byte reads back as true.
        isMy = in.readByte() != 0;
        mFavContentData = in.readParcelable(FavContentData.class.getClassLoader());
    }

    public static final Creator<Gallery> CREATOR = new Creator<Gallery>() {
        @Override
        public Gallery createFromParcel(Parcel in) {
            return new Gallery(in);
        }

        @Override
        public Gallery[] newArray(int size) {
            return new Gallery[size];
        }
    };

    /**
     * @return 1 if in_progress,
     * 0 - disabled
     * 2 - error
     * 3 - else
     */

    public int isStatusActive() {

        // Defaults to 3, so a null status or any unlisted value such as "active" yields 3.
        // Matching is case-sensitive: "Disabled" also yields 3.
        int ret = 3;

        if (status != null){
            if (status.equals("in_progress")) {
                ret = 1;
            } else if (status.equals("disabled")) {
                ret = 0;
            } else if (status.equals("error")) {
                ret = 2;
            }
        }

        return ret;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isMy() {
        return isMy;
    }

    public void setMy(boolean my) {
        isMy = my;
    }

    public FavContentData getFavContentData() {
        return mFavContentData;
    }

    public void setFavContentData(FavContentData favContentData) {
        mFavContentData = favContentData;
    }

    /**
     * No-arg constructor used when building a Gallery in code rather than from a parcel.
     */
    public Gallery() {

    }

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getAlbum_viewed() {
        return album_viewed;
    }

    public void setAlbum_viewed(int album_viewed) {
        this.album_viewed = album_viewed;
    }

    public int getRating_like() {
        return rating_like;
    }

    public void setRating_like(int rating_like) {
        this.rating_like = rating_like;
    }

    public int getRating_dislike() {
        return rating_dislike;
    }

    public void setRating_dislike(int rating_dislike) {
        this.rating_dislike = rating_dislike;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPhotos_amount() {
        return photos_amount;
    }

    public void setPhotos_amount(int photos_amount) {
        this.photos_amount = photos_amount;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDisplay_name() {
        // Falls back to username when display_name is null or "". With both null, the result is
        // null.
        return !TextUtils.isEmpty(display_name) ? display_name : username;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public long getPost_date() {
        return post_date;
    }

    public void setPost_date(long post_date) {
        this.post_date = post_date;
    }

    public Screen getScreens() {
        // When screens is null, each call returns a fresh empty Screen that is not stored. Changes
        // made to that object are lost, and two calls never return the same instance.
        return screens != null ? screens : new Screen();
    }

    public void setScreens(Screen screens) {
        this.screens = screens;
    }


    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getViewPageUrl() {
        return viewPageUrl;
    }

    public void setViewPageUrl(String viewPageUrl) {
        this.viewPageUrl = viewPageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(album_id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(album_viewed);
        dest.writeInt(rating_like);
        dest.writeInt(rating_dislike);
        dest.writeInt(duration);
        dest.writeInt(photos_amount);
        dest.writeString(username);
        dest.writeString(display_name);
        dest.writeLong(post_date);
        // Nested Screen and FavContentData are written with writeParcelable. Null values
        // round-trip as null.
        dest.writeParcelable(screens, flags);
        dest.writeString(status);
        dest.writeString(viewPageUrl);
        dest.writeInt(user_id);
        // Encodes the boolean as 1 or 0 to match the readByte() != 0 in the Parcel constructor.
        dest.writeByte((byte) (isMy ? 1 : 0));
        dest.writeParcelable(mFavContentData, flags);
    }
}
