/*
 * Holds a class's id, name, section and teacher-class id as Gson reads them from the Id, Name,
 * Section and TeacherClassId keys; nothing changes them after parsing.
 */
package com.elrivo.model;

import com.google.gson.annotations.SerializedName;

/**
 * A class (name and optional section, e.g. "5" and "A") as the class lists and the timetable's
 * class switch show it.
 */
public class ClassInfo {

    @SerializedName("Id")
    private int id;
    @SerializedName("Name")
    private String name;
    @SerializedName("Section")
    private String section;
    /**
     * A number separate from id; when the key is missing, Gson leaves it at 0.
     */
    @SerializedName("TeacherClassId")
    private int teacherClassId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * May be null or empty.
     */
    public String getSection() {
        return section;
    }

    public int getTeacherClassId() {
        return teacherClassId;
    }
}
