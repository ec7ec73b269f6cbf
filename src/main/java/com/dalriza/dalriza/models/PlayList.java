/*
 * Playlist summary mapped by Gson from JSON and made Parcelable for passing between Android
 * components. The Parcel constructor and writeToParcel share one fixed sequence of nine fields,
 * and CREATOR rebuilds instances from it. A few getters transform stored data: getScreen supplies
 * an empty Screen for a null one, getPostDate scales the stored value by 1000, and getDisplayName
 * falls back to the username.
 */
package com.dalriza.dalriza.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class PlayList implements Parcelable {
    @SerializedName("playlist_id")
    public String playlistId;

    @SerializedName("title")
    public String title;

    @SerializedName("rating_like")
    public int ratingLike = 0;

    /**
     * The field is spelled ratingDisike and its accessors keep that spelling; the JSON key is
     * `rating_dislike`.
     */
    @SerializedName("rating_dislike")
    public int ratingDisike = 0;

    @SerializedName("total_videos")
    public int totalVideos = 0;

    @SerializedName("post_date")
    public long postDate;

    @SerializedName("username")
    public String username;

    @SerializedName("display_name")
    public String displayName;

    @SerializedName("screens")
    public Screen mScreen;

    /**
     * Empty constructor for building instances in code; the int counters start at 0.
     */
    public PlayList() {
    }

    /**
     * Field order here must equal writeToParcel's: id, title, like, dislike, total, date,
     * username, display name, screen.
     */
    protected PlayList(Parcel in) {
        playlistId = in.readString();
        title = in.readString();
        ratingLike = in.readInt();
        ratingDisike = in.readInt();
        totalVideos = in.readInt();
        postDate = in.readLong();
        username = in.readString();
        displayName = in.readString();
        mScreen = in.readParcelable(Screen.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(playlistId);
        dest.writeString(title);
        dest.writeInt(ratingLike);
        dest.writeInt(ratingDisike);
        dest.writeInt(totalVideos);
        dest.writeLong(postDate);
        dest.writeString(username);
        dest.writeString(displayName);
        // The Screen is written last with the caller's flags; a null Screen round-trips as null.
        dest.writeParcelable(mScreen, flags);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    public static final Creator<PlayList> CREATOR = new Creator<PlayList>() {
        @Override
        public PlayList createFromParcel(Parcel in) {
            return new PlayList(in);
        }

        @Override
        public PlayList[] newArray(int size) {
            return new PlayList[size];
        }
    };

    public Screen getScreen() {
        // A null mScreen yields a new empty Screen on every call. It is not cached, so edits to
        // the returned object do not reach the playlist.
        return mScreen != null ? mScreen : new Screen();
    }

    public void setScreen(Screen screen) {
        mScreen = screen;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getRatingLike() {
        return ratingLike;
    }

    public void setRatingLike(int ratingLike) {
        this.ratingLike = ratingLike;
    }

    public int getRatingDisike() {
        return ratingDisike;
    }

    public void setRatingDisike(int ratingDisike) {
        this.ratingDisike = ratingDisike;
    }

    public int getTotalVideos() {
        return totalVideos;
    }

    public void setTotalVideos(int totalVideos) {
        this.totalVideos = totalVideos;
    }

    public long getPostDate() {
        // Multiplies the stored value by 1000, e.g. 1500 becomes 1500000, converting seconds to
        // milliseconds. setPostDate stores its argument unscaled, so calling set then get returns
        // 1000 times the value passed in. The parcel methods carry the unscaled field.
        return postDate * 1000;
    }

    public void setPostDate(long postDate) {
        this.postDate = postDate;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDisplayName() {
        // TextUtils.isEmpty covers null and "". An empty display name with username "lee" returns
        // "lee", and with both missing it returns null.
        return !TextUtils.isEmpty(displayName) ? displayName : username;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
