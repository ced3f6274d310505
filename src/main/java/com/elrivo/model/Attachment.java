/*
 * Carries one attachment's file name and type, filled by Gson from the FileName and FileType keys
 * and copied into and out of Android parcels.
 */
package com.elrivo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A file attached to a work or a notice. FileType is "jpg", "jpeg", "png", "image", "pdf" or
 * "m4a". Parcelable so lists of them travel in extras.
 */
public class Attachment implements Parcelable {

    @SerializedName("FileName")
    private String fileName;
    @SerializedName("FileType")
    private String fileType;

    /**
     * Reads the two strings in the same order that writeToParcel writes them; changing one order
     * without the other swaps the name and the type.
     */
    protected Attachment(Parcel in) {
        fileName = in.readString();
        fileType = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild single Attachment objects and arrays
     * of them from a parcel.
     */
    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };

    public String getFileName() {
        return fileName;
    }

    public String getFileType() {
        return fileType;
    }

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(fileType);
    }
}
