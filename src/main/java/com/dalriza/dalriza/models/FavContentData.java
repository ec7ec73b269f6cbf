/*
 * Holds one featured item parsed by Gson and parcels it for passing between components, with the
 * Screen thumbnails nested in the same Parcel. Callers tell a video from a gallery by which of the
 * two ids is non-null.
 */
package com.dalriza.dalriza.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A featured item: a video (video_id set) or a gallery (album_id set); duration and photo count
 * arrive as text.
 */
public class FavContentData implements Parcelable {

    /**
     * Null whenever the JSON lacks the key, since Gson leaves absent keys at their Java default.
     */
    @SerializedName("video_id")
    private String videoId;

    @SerializedName("album_id")
    private String albumId;

    @SerializedName("title")
    private String title;

    @SerializedName("username")
    private String username;

    @SerializedName("display_name")
    private String displayName;

    /**
     * Kept as the server's text; nothing here parses it into a number.
     */
    @SerializedName("duration")
    private String duration;

    /**
     * An int, so a missing key leaves 0 views rather than null.
     */
    @SerializedName("viewed")
    private int viewed;

    @SerializedName("photos_amount")
    private String photosAmount;

    @SerializedName("screens")
    private Screen screens;

    @SerializedName("view_page_url")
    private String viewPageUrl;

    public FavContentData() {
    }

    /**
     * Reads the same sequence writeToParcel writes: the strings, the int, the nested Screen, then
     * the page URL. A change to either method must keep both orders equal.
     */
    protected FavContentData(Parcel in) {
        videoId = in.readString();
        albumId = in.readString();
        title = in.readString();
        username = in.readString();
        displayName = in.readString();
        duration = in.readString();
        viewed = in.readInt();
        photosAmount = in.readString();
        // Screen's class loader lets the Parcel find its CREATOR; a null screens field round-trips
        // as null.
        screens = in.readParcelable(Screen.class.getClassLoader());
        viewPageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoId);
        dest.writeString(albumId);
        dest.writeString(title);
        dest.writeString(username);
        dest.writeString(displayName);
        dest.writeString(duration);
        dest.writeInt(viewed);
        dest.writeString(photosAmount);
        // Flattens the Screen inline, so it needs no separate Parcel.
        dest.writeParcelable(screens, flags);
        dest.writeString(viewPageUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FavContentData> CREATOR = new Creator<FavContentData>() {
        @Override
        public FavContentData createFromParcel(Parcel in) {
            return new FavContentData(in);
        }

        @Override
        public FavContentData[] newArray(int size) {
            return new FavContentData[size];
        }
    };

    public String getVideoId() {
        return videoId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getTitle() {
        return title;
    }

    public String getUsername() {
        return username;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDuration() {
        return duration;
    }

    public int getViewed() {
        return viewed;
    }

    public String getPhotosAmount() {
        return photosAmount;
    }

    public Screen getScreens() {
        return screens;
    }

    public String getViewPageUrl() {
        return viewPageUrl;
    }
}
