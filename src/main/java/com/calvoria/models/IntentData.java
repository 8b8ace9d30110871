/*
 * Mutable bean whose eight fields are copied through a Parcel in one fixed order, ints and strings
 * mixed. Any field added must go at the same position in the constructor and in writeToParcel, or
 * every later read takes the wrong value.
 */
package com.calvoria.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One menu row: filled by Gson from the update answer, by Queries from the menu table, or by hand
 * when a row opens a details screen (type and itemId only).
 */
public class IntentData implements Parcelable {

    private int id;
    private String lang;
    private String title;
    private String icon;
    private String action;
    private int type;
    private int order;
    private int itemId;

    /**
     * Leaves every int at 0 and every string at null; a row built by hand must set what its reader
     * needs.
     */
    public IntentData() {
    }

    /**
     * Only CREATOR calls this.
     */
    private IntentData(Parcel in) {
        // Same order as writeToParcel.
        id = in.readInt();
        lang = in.readString();
        title = in.readString();
        icon = in.readString();
        action = in.readString();
        // The reads switch back from strings to ints here, just as the writes do below.
        type = in.readInt();
        order = in.readInt();
        itemId = in.readInt();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, so an unset lang, title, icon or action comes back as
        // null.
        dest.writeInt(id);
        dest.writeString(lang);
        dest.writeString(title);
        dest.writeString(icon);
        dest.writeString(action);
        dest.writeInt(type);
        dest.writeInt(order);
        dest.writeInt(itemId);
    }

    /**
     * Android looks up this exact public static field to rebuild IntentData objects, including
     * those in lists and arrays.
     */
    public static final Creator<IntentData> CREATOR = new Creator<IntentData>() {
        @Override
        public IntentData createFromParcel(Parcel in) {
            return new IntentData(in);
        }

        @Override
        public IntentData[] newArray(int size) {
            // The array's slots start as null; Android fills them one by one.
            return new IntentData[size];
        }
    };
}
