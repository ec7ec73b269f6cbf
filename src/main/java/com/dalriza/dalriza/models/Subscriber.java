/*
 * Maps one subscription's JSON fields through Gson and parcels them as four strings, so the list's
 * rows can be handed between components. The strings are read back in the same order they are
 * written.
 */
package com.dalriza.dalriza.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A channel the user is subscribed to, as a row of the subscriptions list.
 */
public class Subscriber implements Parcelable {

    @SerializedName("username")
    private String userName;

    @SerializedName("display_name")
    private String displayName;

    /**
     * The JSON key here is avatar_url, unlike MediaChannel's avatar key, so JSON meant for one
     * class leaves the other's avatar null.
     */
    @SerializedName("avatar_url")
    private String avatarUrl;

    /**
     * The count stays text and is shown as received.
     */
    @SerializedName("num_subscribers")
    private String numSubscribers;

    /**
     * Lets code build an empty Subscriber without a Parcel.
     */
    public Subscriber() {
    }

    protected Subscriber(Parcel in) {
        userName = in.readString();
        displayName = in.readString();
        avatarUrl = in.readString();
        numSubscribers = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeString(displayName);
        dest.writeString(avatarUrl);
        dest.writeString(numSubscribers);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Subscriber> CREATOR = new Creator<Subscriber>() {
        @Override
        public Subscriber createFromParcel(Parcel in) {
            return new Subscriber(in);
        }

        @Override
        public Subscriber[] newArray(int size) {
            return new Subscriber[size];
        }
    };

    public String getUserName() {
        return userName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getNumSubscribers() {
        return numSubscribers;
    }
}
