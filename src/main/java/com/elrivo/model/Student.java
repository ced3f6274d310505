/*
 * Holds one search result's ids, name, admission code and phone, parsed by Gson from the server's
 * keys. It is written to and read from a Parcel field by field so it can be put into an intent and
 * rebuilt on the receiving screen. The parcel constructor and writeToParcel form one format, so
 * they must stay in the same order.
 */
package com.elrivo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A student found by the search. Parcelable because the profile screen receives it as an extra.
 */
public class Student implements Parcelable {

    @SerializedName("Id")
    private int id;
    @SerializedName("ClassId")
    private int classId;
    @SerializedName("Name")
    private String name;
    @SerializedName("ParentId")
    private int parentId;
    @SerializedName("AdmissionCode")
    private String admissionCode;
    @SerializedName("Phone")
    private String phone;

    /**
     * The order must match writeToParcel exactly, with ints and strings interleaved as id,
     * classId, name, parentId, admissionCode, phone; reading a string where an int was written
     * misreads every field after it.
     */
    protected Student(Parcel in) {
        id = in.readInt();
        classId = in.readInt();
        name = in.readString();
        parentId = in.readInt();
        admissionCode = in.readString();
        phone = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild Student objects and arrays from a
     * parcel.
     */
    public static final Creator<Student> CREATOR = new Creator<Student>() {
        @Override
        public Student createFromParcel(Parcel in) {
            return new Student(in);
        }

        @Override
        public Student[] newArray(int size) {
            return new Student[size];
        }
    };

    public int getId() {
        return id;
    }

    public int getClassId() {
        return classId;
    }

    public String getName() {
        return name;
    }

    public int getParentId() {
        return parentId;
    }

    public String getAdmissionCode() {
        return admissionCode;
    }

    /**
     * May hold several numbers separated by commas.
     */
    public String getPhone() {
        return phone;
    }

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(classId);
        dest.writeString(name);
        dest.writeInt(parentId);
        dest.writeString(admissionCode);
        dest.writeString(phone);
    }
}
