/*
 * Carries three strings through a Parcel, written and read in one fixed order. The class has no
 * public constructor and no setters.
 */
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

    /**
     * Only CREATOR calls this when an instance is rebuilt from a Parcel.
     */
    private Images(Parcel in) {
        // Same order as writeToParcel.
        name = in.readString();
        timestamp = in.readString();
        large = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getLarge() {
        return large;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null and readString gives it back, so missing values survive
        // the trip.
        dest.writeString(name);
        dest.writeString(timestamp);
        dest.writeString(large);
    }

    /**
     * Android finds this field by its exact name and public static modifiers when unparcelling.
     */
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
