/*
 * A Parcelable holding an int id and an int type. Its constructor is private, so instances come
 * only from a Parcel through CREATOR, and afterwards only id can be changed.
 */
package com.calvoria.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Deleted implements Parcelable {

    private int id;
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    private Deleted(Parcel parcel) {
        // The fields are read in the same order that writeToParcel writes them, and changing
        // either order breaks the round trip.
        id = parcel.readInt();
        type = parcel.readInt();
    }

    @Override
    public int describeContents() {
        // A value of 0 declares that the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
    }

    public static final Creator<Deleted> CREATOR = new Creator<Deleted>() {
        @Override
        public Deleted createFromParcel(Parcel in) {
            return new Deleted(in);
        }

        @Override
        public Deleted[] newArray(int size) {
            return new Deleted[size];
        }
    };
}
