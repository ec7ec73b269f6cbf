/*
 * Describes one video, parsed from JSON through the SerializedName keys and passed between Android
 * components as a Parcel. The Parcel constructor and writeToParcel handle the same fifteen fields
 * in the same order, with Screen and FavContentData nested as parcelables and isMy packed as a
 * byte. A field added to one must therefore be added to the other at the same position.
 * isStatusActive maps the status text to the int constants, and two getters substitute fallbacks
 * for a missing display name or missing screens.
 */
package com.dalriza.dalriza.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class Video implements Parcelable {

    /**
     * These are the codes returned by isStatusActive. OTHER covers any status not matched,
     * including null.
     */
    public static final int DISABLED = 0;

    public static final int IN_PROGRESS = 1;

    public static final int ERROR = 2;

    public static final int OTHER = 3;

    public static final int DELETING = 4;

    @SerializedName("video_id")
    private String video_id;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("viewed")
    private int video_viewed;

    @SerializedName("rating_like")
    private int rating_like;

    @SerializedName("rating_dislike")
    private int rating_dislike;

    @SerializedName("duration")
    private int duration;

    @SerializedName("username")
    private String username;

    @SerializedName("display_name")
    private String display_name;

    @SerializedName("post_date")
    private long post_date;

    @SerializedName("screens")
    private Screen screens;

    @SerializedName("view_page_url")
    private String viewPageUrl;

    @SerializedName("fav_content_data")
    private FavContentData mFavContentData;

    @SerializedName("status")
    private String status;

    /**
     * No JSON key is annotated for this flag. It travels through parcels and is set with setMy.
     */
    private boolean isMy;

    /**
     * Compares the raw status exactly and case-sensitively. "in_progress" gives IN_PROGRESS (1)
     * and "deleting" gives DELETING (4), while null or an unmatched value such as "active" gives
     * OTHER (3).
     */
    public int isStatusActive() {
        int result = OTHER;
        if (status != null) {
            if (status.equals("in_progress")) {
                return IN_PROGRESS;
            } else if (status.equals("disabled")) {
                return DISABLED;
            } else if (status.equals("error")) {
                return ERROR;
            } else if (status.equals("deleting")) {
                return DELETING;
            } else {
                return result;
            }
        }
        return result;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public FavContentData getFavContentData() {
        return mFavContentData;
    }

    public void setFavContentData(FavContentData favContentData) {
        mFavContentData = favContentData;
    }

    public boolean isMy() {
        return isMy;
    }

    public void setMy(boolean my) {
        isMy = my;
    }

    protected Video(Parcel in) {
        video_id = in.readString();
        title = in.readString();
        description = in.readString();
        video_viewed = in.readInt();
        rating_like = in.readInt();
        rating_dislike = in.readInt();
        duration = in.readInt();
        username = in.readString();
        display_name = in.readString();
        post_date = in.readLong();
        // The class loaders let the nested parcelables be resolved. Reads must follow
        // writeToParcel's order exactly, or every later field is misread.
        screens = in.readParcelable(Screen.class.getClassLoader());
        viewPageUrl = in.readString();
        mFavContentData = in.readParcelable(FavContentData.class.getClassLoader());
        status = in.readString();
        // Any non-zero byte reads as true, which matches the 1 or 0 that writeToParcel writes.
        isMy = in.readByte() != 0;
    }

    /**
     * Leaves every field at its Java default until a setter fills it.
     */
    public Video() {
    }

    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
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

    public int getVideo_viewed() {
        return video_viewed;
    }

    public void setVideo_viewed(int video_viewed) {
        this.video_viewed = video_viewed;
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

    public String getViewPageUrl() {
        return viewPageUrl;
    }

    public void setViewPageUrl(String viewPageUrl) {
        this.viewPageUrl = viewPageUrl;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDisplay_name() {
        // A null or empty display name falls back to username, which may itself be null.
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
        // Missing screens yield a new empty Screen on every call. That Screen is not stored, so
        // changes made to it are lost.
        return screens != null ? screens : new Screen();
    }

    public void setScreens(Screen screens) {
        this.screens = screens;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(video_id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(video_viewed);
        dest.writeInt(rating_like);
        dest.writeInt(rating_dislike);
        dest.writeInt(duration);
        dest.writeString(username);
        dest.writeString(display_name);
        dest.writeLong(post_date);
        dest.writeParcelable(screens, flags);
        dest.writeString(viewPageUrl);
        dest.writeParcelable(mFavContentData, flags);
        dest.writeString(status);
        dest.writeByte((byte) (isMy ? 1 : 0));
    }
}
