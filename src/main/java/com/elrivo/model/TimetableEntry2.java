/*
 * Holds one period of a teacher's own timetable as Gson parses it. It has read-only getters for
 * the day, start time, class, subject and ids, plus the list of option numbers that
 * TeacherTimetableDialog turns into titles. Unlike TimetableEntry, it carries a sortable start
 * time and the options list instead of a teacher name and time range.
 */
package com.elrivo.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One period of a teacher's timetable: the day ("Monday"), the start time ("HH:mm", 24-hour, so
 * the text sorts in time order), the class and subject, and the numbers of the options the
 * teacher may open for it (1 attendance ... 8 performance, see TeacherTimetableDialog).
 */
public class TimetableEntry2 {

    @SerializedName("Day")
    private String day;
    /**
     * Zero-padded 24-hour text compares in time order as a string: "09:30" sorts before "13:05". A
     * null value must be handled before comparing.
     */
    @SerializedName("StartTime")
    private String startTime;
    @SerializedName("TeacherClassId")
    private int teacherClassId;
    @SerializedName("ClassId")
    private int classId;
    @SerializedName("ClassName")
    private String className;
    @SerializedName("SubjectId")
    private int subjectId;
    @SerializedName("SubjectName")
    private String subjectName;
    @SerializedName("TeacherId")
    private int teacherId;
    @SerializedName("UserTeacherId")
    private int userTeacherId;
    /**
     * Stays false when the key is missing.
     */
    @SerializedName("IsClassTeacher")
    private boolean classTeacher;
    /**
     * Each number indexes TeacherTimetableDialog's TITLES, so only 1 to 8 give a title; the list
     * is null when the key is missing.
     */
    @SerializedName("Options")
    private ArrayList<Integer> options;

    public String getDay() {
        return day;
    }

    /**
     * May be null.
     */
    public String getStartTime() {
        return startTime;
    }

    public int getTeacherClassId() {
        return teacherClassId;
    }

    public int getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public int getUserTeacherId() {
        return userTeacherId;
    }

    public boolean isClassTeacher() {
        return classTeacher;
    }

    public ArrayList<Integer> getOptions() {
        return options;
    }
}
