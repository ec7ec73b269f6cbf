/*
 * Maps a channel's JSON fields through Gson and parcels them. The FavContentData object is nested
 * inside the same Parcel, so a whole channel moves between components in one piece, along with the
 * item it points to.
 */
package com.dalriza.dalriza.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A channel in the recommended/top channel blocks and the owner of a playlist; the channel to open
 * is named by its fav_content_data.
 */
public class Channel implements Parcelable {

    @SerializedName("display_name")
    private String display_name;

    /**
     * The subscriber count arrives as text and is handed out unchanged.
     */
    @SerializedName("subscribers_count")
    private String subscribers_count;

    @SerializedName("avatar_url")
    private String avatar_url;

    @SerializedName("fav_content_data")
    private FavContentData mFavContentData;

    /**
     * No-argument constructor for building a Channel without a Parcel.
     */
    public Channel() {
    }

    protected Channel(Parcel in) {
        display_name = in.readString();
        subscribers_count = in.readString();
        avatar_url = in.readString();
        // Uses FavContentData's class loader to find its CREATOR; a null written by
        // writeParcelable reads back as null.
        mFavContentData = in.readParcelable(FavContentData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(display_name);
        dest.writeString(subscribers_count);
        dest.writeString(avatar_url);
        // Writes the nested object at the same spot where the constructor reads it.
        dest.writeParcelable(mFavContentData, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Channel> CREATOR = new Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel in) {
            return new Channel(in);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };

    public String getDisplay_name() {
        return display_name;
    }

    public String getSubscribers_count() {
        return subscribers_count;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public FavContentData getFavContentData() {
        return mFavContentData;
    }
}
