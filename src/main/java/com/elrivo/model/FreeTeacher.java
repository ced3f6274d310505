/*
 * Holds only a teacher's name, read by Gson from the TeacherName key; it has no constructor
 * arguments or setters.
 */
package com.elrivo.model;

import com.google.gson.annotations.SerializedName;

/**
 * A teacher who has no class on the chosen day.
 */
public class FreeTeacher {

    @SerializedName("TeacherName")
    private String teacherName;

    public String getTeacherName() {
        return teacherName;
    }
}
