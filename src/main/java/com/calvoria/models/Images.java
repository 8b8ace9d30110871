package com.calvoria.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One slide of an item's gallery; travels to SlideShowActivity in the "images" extra.
 */
public class Images implements Parcelable {

    private String name;
    private String timestamp;
    private String large;

    public Images() {
    }

    private Images(Parcel in) {
        // Same order as writeToParcel.
        name = in.readString();
        timestamp = in.readString();
        large = in.readString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getLarge() {
        return large;
    }

    public void setLarge(String large) {
        this.large = large;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(timestamp);
        dest.writeString(large);
    }

    public static final Creator<Images> CREATOR = new Creator<Images>() {
        @Override
        public Images createFromParcel(Parcel in) {
            return new Images(in);
        }

        @Override
        public Images[] newArray(int size) {
            return new Images[size];
        }
    };
}
