/*
 * Holds a media item's two thumbnail URLs, filled by Gson, and parcels them as two strings so they
 * can travel nested inside a FavContentData.
 */
package com.dalriza.dalriza.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Thumbnail URLs of a media item: middle for list rows, preview for large cards.
 */
public class Screen implements Parcelable {

    @SerializedName("middle")
    private String middle;

    @SerializedName("preview")
    private String preview;

    /**
     * No-argument constructor, used when no Parcel is involved.
     */
    public Screen() {
    }

    /**
     * Reads middle then preview, the order writeToParcel writes them; swapping one side would swap
     * the two URLs without any error.
     */
    protected Screen(Parcel in) {
        middle = in.readString();
        preview = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(middle);
        dest.writeString(preview);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Screen> CREATOR = new Creator<Screen>() {
        @Override
        public Screen createFromParcel(Parcel in) {
            return new Screen(in);
        }

        @Override
        public Screen[] newArray(int size) {
            return new Screen[size];
        }
    };

    public String getMiddle() {
        return middle;
    }

    public String getPreview() {
        return preview;
    }
}
