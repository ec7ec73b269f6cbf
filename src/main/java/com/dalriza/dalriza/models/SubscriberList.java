/*
 * Holds a status string and a list of subscribers read from the JSON keys "status" and "data", and
 * carries them between Android components as a Parcel. The Parcel constructor reads the fields in
 * the same order that writeToParcel writes them, status first and then the typed list, so the two
 * must change together.
 */
package com.dalriza.dalriza.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubscriberList implements Parcelable {

    @SerializedName("status")
    String mStatus;
    @SerializedName("data")
    List<Subscriber> mSubscribers;

    protected SubscriberList(Parcel in) {
        mStatus = in.readString();
        // Subscriber.CREATOR rebuilds each element. A null list written by writeTypedList comes
        // back as null.
        mSubscribers = in.createTypedArrayList(Subscriber.CREATOR);
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public List<Subscriber> getSubscribers() {
        return mSubscribers;
    }

    public void setSubscribers(List<Subscriber> subscribers) {
        mSubscribers = subscribers;
    }

    public static final Creator<SubscriberList> CREATOR = new Creator<SubscriberList>() {
        @Override
        public SubscriberList createFromParcel(Parcel in) {
            return new SubscriberList(in);
        }

        @Override
        public SubscriberList[] newArray(int size) {
            return new SubscriberList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mStatus);
        dest.writeTypedList(mSubscribers);
    }
}
