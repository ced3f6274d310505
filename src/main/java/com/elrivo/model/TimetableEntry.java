/*
 * Holds one period of a class timetable as Gson parses it, with read-only getters for the day,
 * time range, class, subject and teacher ids and names. The time comes as one display text rather
 * than a start time, so ordering periods by time needs the text parsed first.
 */
package com.elrivo.model;

import com.google.gson.annotations.SerializedName;

/**
 * One period of a class timetable: the day ("Monday"), the time range ("09:30 AM-10:15 AM"), the
 * subject and the teacher who takes it.
 */
public class TimetableEntry {

    @SerializedName("Day")
    private String day;
    /**
     * Uses 12-hour text, so plain string order is not time order: "01:00 PM-01:45 PM" sorts before
     * "09:30 AM-10:15 AM".
     */
    @SerializedName("TimeRange")
    private String timeRange;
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
    /**
     * teacherId and userTeacherId are separate numbers; each stays 0 when its key is missing.
     */
    @SerializedName("TeacherId")
    private int teacherId;
    @SerializedName("TeacherName")
    private String teacherName;
    @SerializedName("UserTeacherId")
    private int userTeacherId;
    /**
     * Stays false when the key is missing.
     */
    @SerializedName("IsCoordinator")
    private boolean coordinator;

    public String getDay() {
        return day;
    }

    public String getTimeRange() {
        return timeRange;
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

    public String getTeacherName() {
        return teacherName;
    }

    public int getUserTeacherId() {
        return userTeacherId;
    }

    public boolean isCoordinator() {
        return coordinator;
    }
}
