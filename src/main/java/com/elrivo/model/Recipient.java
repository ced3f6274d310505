/*
 * Carries one notice addressee's name and photo file name, filled by Gson and copied into and out
 * of parcels so lists of them can travel in intent extras.
 */
package com.elrivo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One addressee of a notice: a name and the file name of a photo (may be empty).
 */
public class Recipient implements Parcelable {

    @SerializedName("Name")
    private String name;
    @SerializedName("Photo")
    private String photo;

    /**
     * Reads the strings in the same order that writeToParcel writes them, name and then photo; the
     * two orders must change together.
     */
    protected Recipient(Parcel in) {
        name = in.readString();
        photo = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild Recipient objects and arrays from a
     * parcel.
     */
    public static final Creator<Recipient> CREATOR = new Creator<Recipient>() {
        @Override
        public Recipient createFromParcel(Parcel in) {
            return new Recipient(in);
        }

        @Override
        public Recipient[] newArray(int size) {
            return new Recipient[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(photo);
    }
}
