/*
 * Carries one category parsed by Gson from its JSON keys and lets it pass between Android
 * components as a Parcel, with a CREATOR that rebuilds it.
 */
package com.dalriza.dalriza.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A category from /category/list; the id is a numeric string and is_adult marks 18+ content.
 */
public class Categories implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("logo")
    private String logo;

    @SerializedName("header")
    private String header;

    /**
     * Kept as long, so a post count beyond int range still parses.
     */
    @SerializedName("num_posts")
    private long numPosts;

    @SerializedName("is_adult")
    public boolean is_adult;

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added to one method
     * must go at the same position in the other, or every later value is read misaligned.
     */
    protected Categories(Parcel in) {
        id = in.readString();
        title = in.readString();
        logo = in.readString();
        header = in.readString();
        numPosts = in.readLong();
        // The flag travels as one byte: writeToParcel stores 1 or 0, and any nonzero byte reads
        // back as true.
        is_adult = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(logo);
        dest.writeString(header);
        dest.writeLong(numPosts);
        dest.writeByte((byte) (is_adult ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Categories> CREATOR = new Creator<Categories>() {
        @Override
        public Categories createFromParcel(Parcel in) {
            return new Categories(in);
        }

        @Override
        public Categories[] newArray(int size) {
            return new Categories[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public String getHeader() {
        return header;
    }

    public long getNumPosts() {
        return numPosts;
    }
}
