/*
 * Playlist summary mapped by Gson from JSON and made Parcelable so it can travel between Android
 * components. Gson fills the fields by their JSON keys. The protected Parcel constructor and
 * writeToParcel rebuild the same state through a fixed field sequence: title, published date,
 * video count, then the nested Channel. CREATOR is the entry point Android uses to unmarshal
 * instances.
 */
package com.dalriza.dalriza.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dalriza.dalriza.models.Channel;

public class PlayListResult implements Parcelable {

    @SerializedName("title")
    public String title;

    @SerializedName("published_date")
    public long publishedDate;

    @SerializedName("num_videos")
    public int numVideos;


    @SerializedName("channel")
    public Channel mChannel;

    /**
     * Must read in exactly the order writeToParcel writes (string, long, int, parcelable).
     * Reordering either side shifts every later value and corrupts the object.
     */
    protected PlayListResult(Parcel in) {
        title = in.readString();
        publishedDate = in.readLong();
        numVideos = in.readInt();
        // The Channel class loader is passed so the nested parcelable can be resolved. A null
        // channel written by writeParcelable comes back as null.
        mChannel = in.readParcelable(Channel.class.getClassLoader());
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getPublishedDate() {
        return publishedDate;
    }

    public void setPublishedDate(long publishedDate) {
        this.publishedDate = publishedDate;
    }

    public int getNumVideos() {
        return numVideos;
    }

    public void setNumVideos(int numVideos) {
        this.numVideos = numVideos;
    }

    public Channel getChannel() {
        return mChannel;
    }

    public void setChannel(Channel channel) {
        mChannel = channel;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    public static final Creator<PlayListResult> CREATOR = new Creator<PlayListResult>() {
        @Override
        public PlayListResult createFromParcel(Parcel in) {
            return new PlayListResult(in);
        }

        @Override
        public PlayListResult[] newArray(int size) {
            return new PlayListResult[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeLong(publishedDate);
        dest.writeInt(numVideos);
        // The flags are forwarded so the nested Channel is written under the same parcel flags as
        // this object.
        dest.writeParcelable(mChannel, flags);
    }
}
