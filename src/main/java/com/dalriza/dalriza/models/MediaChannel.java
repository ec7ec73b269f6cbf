/*
 * Maps the owning channel's JSON fields through Gson and carries them between components as a
 * Parcel. The constructor reads the four strings in the order writeToParcel writes them.
 */
package com.dalriza.dalriza.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The channel that owns a media item; the subscriber count is text, shown as it comes.
 */
public class MediaChannel implements Parcelable {

    /**
     * The JSON key username lands in userName; the annotation, not the field name, sets the key.
     */
    @SerializedName("username")
    private String userName;

    @SerializedName("display_name")
    private String displayName;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("num_subscribers")
    private String numSubscribers;

    /**
     * The parcel constructor is the only one declared, so code outside this package and its
     * subclasses cannot create an empty MediaChannel. Instances come from Gson or a Parcel.
     */
    protected MediaChannel(Parcel in) {
        userName = in.readString();
        displayName = in.readString();
        avatar = in.readString();
        numSubscribers = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeString(displayName);
        dest.writeString(avatar);
        dest.writeString(numSubscribers);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaChannel> CREATOR = new Creator<MediaChannel>() {
        @Override
        public MediaChannel createFromParcel(Parcel in) {
            return new MediaChannel(in);
        }

        @Override
        public MediaChannel[] newArray(int size) {
            return new MediaChannel[size];
        }
    };

    public String getUserName() {
        return userName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNumSubscribers() {
        return numSubscribers;
    }
}
