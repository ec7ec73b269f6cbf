/*
 * Keeps server data and local upload data in one Parcelable, so a picked photo and a fetched one
 * can share lists and screens. getUnicId gives each a key, whichever kind it is.
 */
package com.dalriza.dalriza.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.File;

/**
 * A gallery photo: from the server (id, url, description) or picked for upload (file, uri, and a
 * local unique id); is_preview marks the cover. The local fields are transient, not JSON.
 */
public class Image implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("url")
    private String url;

    @SerializedName("description")
    private String description;

    @SerializedName("is_preview")
    private boolean isPreview;

    /**
     * Transient makes Gson skip these three fields in both directions. writeToParcel still copies
     * them, so they survive a pass between components but never reach or come from JSON.
     */
    private transient File file;

    private transient Uri uri;

    private transient String unicId;

    public Image(Uri uri, File file) {
        this.uri = uri;
        this.file = file;
        // The key is the uri's text, so picking the same uri twice gives two images with equal
        // keys.
        this.unicId = String.valueOf(uri);
    }

    protected Image(Parcel in) {
        id = in.readString();
        url = in.readString();
        description = in.readString();
        isPreview = in.readByte() != 0;
        // File is Serializable, so it goes through writeSerializable rather than as a Parcelable.
        file = (File) in.readSerializable();
        uri = in.readParcelable(Uri.class.getClassLoader());
        unicId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(description);
        dest.writeByte((byte) (isPreview ? 1 : 0));
        dest.writeSerializable(file);
        dest.writeParcelable(uri, flags);
        dest.writeString(unicId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isPreview() {
        return isPreview;
    }

    public void setPreview(boolean preview) {
        isPreview = preview;
    }

    public File getFile() {
        return file;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * An image parsed from JSON never ran the uri constructor, so its unicId is null and the
     * server id serves as the key.
     */
    public String getUnicId() {
        return unicId != null ? unicId : id;
    }
}
