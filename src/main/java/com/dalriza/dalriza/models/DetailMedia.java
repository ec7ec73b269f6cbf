/*
 * Detail record for a media item: a video, gallery or playlist, told apart by mediaType. Gson
 * fills most fields from their annotated JSON keys. The Parcel constructor and writeToParcel move
 * the full state, including mediaType, through one fixed sequence of fields, and CREATOR rebuilds
 * instances from a parcel. Only is18 derives a value; the rest are plain accessors.
 */
package com.dalriza.dalriza.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DetailMedia implements Parcelable {

    /**
     * Values expected in mediaType. Nothing here checks that mediaType is one of them.
     */
    public static final int VIDEO_TYPE = 0;
    public static final int GALLERY_TYPE = 1;
    public static final int PLAYLIST_TYPE = 2;

    /**
     * Reads fields in the same order writeToParcel writes them, ending with mediaType. Adding a
     * field means adding it at the same position on both sides.
     */
    protected DetailMedia(Parcel in) {
        preview = in.readString();
        // Pairs with writeTypedList. A null list written there is read back as null, not as an
        // empty list.
        listImages = in.createTypedArrayList(Image.CREATOR);
        fbCommentsHref = in.readString();
        channel = in.readParcelable(MediaChannel.class.getClassLoader());
        partnerLink = in.readString();
        publicshingDate = in.readLong();
        title = in.readString();
        description = in.readString();
        // Pairs with writeStringList. The same null-to-null behaviour applies to categories and
        // tags.
        categories = in.createStringArrayList();
        tags = in.createStringArrayList();
        duration = in.readInt();
        numViewed = in.readInt();
        numLikes = in.readInt();
        numDislikes = in.readInt();
        mediaType = in.readInt();
    }

    public static final Creator<DetailMedia> CREATOR = new Creator<DetailMedia>() {
        @Override
        public DetailMedia createFromParcel(Parcel in) {
            return new DetailMedia(in);
        }

        @Override
        public DetailMedia[] newArray(int size) {
            return new DetailMedia[size];
        }
    };

    public String getFbCommentsHref() {
        return fbCommentsHref;
    }

    public void setFbCommentsHref(String fbCommentsHref) {
        this.fbCommentsHref = fbCommentsHref;
    }

    /**
     * Scans categories for an entry exactly equal to "16" and stops at the first match. Example:
     * ["3","16"] returns true, while ["160"] or [" 16"] return false. categories must be non-null,
     * because the for-each dereferences it. An empty list returns false.
     */
    public boolean is18(Context context) {
        boolean is18 = false;
        for (String category : categories) {
            if (category.equals("16")) {
                is18 = true;
                break;
            }
        }
        return is18;
    }

    public int mediaType;

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int type) {
        mediaType = type;
    }

    @SerializedName("preview")
    public String preview;
    @SerializedName("images")
    public List<Image> listImages;
    @SerializedName("fb_comments_href")
    public String fbCommentsHref;
    @SerializedName("channel")
    public MediaChannel channel;
    @SerializedName("partner_link")
    public String partnerLink;
    /**
     * The field name is spelled publicshingDate; the accessors keep that spelling, so renaming it
     * means changing getter, setter and both parcel methods.
     */
    @SerializedName("published_date")
    public long publicshingDate;
    @SerializedName("title")
    public String title;
    @SerializedName("description")
    public String description;
    @SerializedName("categories")
    public List<String> categories;
    @SerializedName("tags")
    public List<String> tags;
    @SerializedName("duration")
    public int duration;
    /**
     * JSON key `viewed` maps to numViewed; likes and dislikes come from the `rating_like` and
     * `rating_dislike` keys.
     */
    @SerializedName("viewed")
    public int numViewed;
    @SerializedName("rating_like")
    public int numLikes;
    @SerializedName("rating_dislike")
    public int numDislikes;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public List<Image> getListImages() {
        return listImages;
    }

    public void setListImages(List<Image> listImages) {
        this.listImages = listImages;
    }

    public MediaChannel getChannel() {
        return channel;
    }

    public void setChannel(MediaChannel channel) {
        this.channel = channel;
    }

    public String getPartnerLink() {
        return partnerLink;
    }

    public void setPartnerLink(String partnerLink) {
        this.partnerLink = partnerLink;
    }

    public long getPublicshingDate() {
        return publicshingDate;
    }

    public void setPublicshingDate(long publicshingDate) {
        this.publicshingDate = publicshingDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getCategories() {
        return categories;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getNumViewed() {
        return numViewed;
    }

    public void setNumViewed(int numViewed) {
        this.numViewed = numViewed;
    }

    public int getNumLikes() {
        return numLikes;
    }

    public void setNumLikes(int numLikes) {
        this.numLikes = numLikes;
    }

    public int getNumDislikes() {
        return numDislikes;
    }

    public void setNumDislikes(int numDislikes) {
        this.numDislikes = numDislikes;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(preview);
        parcel.writeTypedList(listImages);
        parcel.writeString(fbCommentsHref);
        // The flags from the caller are passed on so the nested MediaChannel is written with them.
        parcel.writeParcelable(channel, i);
        parcel.writeString(partnerLink);
        parcel.writeLong(publicshingDate);
        parcel.writeString(title);
        parcel.writeString(description);
        parcel.writeStringList(categories);
        parcel.writeStringList(tags);
        parcel.writeInt(duration);
        parcel.writeInt(numViewed);
        parcel.writeInt(numLikes);
        parcel.writeInt(numDislikes);
        // Written last to match the constructor, which reads mediaType after numDislikes.
        parcel.writeInt(mediaType);
    }
}
