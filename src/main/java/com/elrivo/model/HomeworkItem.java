/*
 * Holds one work as Gson parses it from the server's JSON, with one field per key and read-only
 * getters. The same day is present twice, once with a time (Date, SelectedDate) and once as a day
 * only (DueDate, CreatedDate), so screens can pick whichever form they need. Attachments arrive as
 * a list of Attachment objects. previousWork is the only field code may change, and it never comes
 * from JSON.
 */
package com.elrivo.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A work (homework, test or assignment). Date is the due date and SelectedDate the creation date,
 * both "MM/dd/yyyy HH:mm:ss"; DueDate and CreatedDate are the same days as "MM/dd/yyyy".
 * ApprovalStatus is 0 pending, 1 approved, 2 not approved.
 */
public class HomeworkItem {

    @SerializedName("WorkId")
    private int workId;
    @SerializedName("Type")
    private String type;
    @SerializedName("Title")
    private String title;
    @SerializedName("Description")
    private String description;
    @SerializedName("Subject")
    private String subject;
    @SerializedName("TeacherName")
    private String teacherName;
    /**
     * Arrives as text, unlike the int class ids of ClassInfo and TimetableEntry, so matching it
     * against them needs a conversion.
     */
    @SerializedName("ClassId")
    private String classId;
    @SerializedName("ClassName")
    private String className;
    @SerializedName("Date")
    private String date;
    @SerializedName("DueDate")
    private String dueDate;
    @SerializedName("SelectedDate")
    private String selectedDate;
    @SerializedName("CreatedDate")
    private String createdDate;
    /**
     * Gson maps a JSON true or false here; when the key is missing the field stays false.
     */
    @SerializedName("IsSubmitted")
    private boolean submitted;
    /**
     * When the key is missing, Gson leaves the int at 0, which reads as pending.
     */
    @SerializedName("ApprovalStatus")
    private int approvalStatus;
    @SerializedName("IsCommentEnabled")
    private boolean commentEnabled;
    @SerializedName("IsSolution")
    private boolean solution;
    @SerializedName("SolutionFile")
    private String solutionFile;
    /**
     * Null when the key is missing, and empty when the server sends an empty array, so callers
     * must handle both.
     */
    @SerializedName("Images")
    private ArrayList<Attachment> images;
    @SerializedName("Link")
    private String link;
    @SerializedName("File")
    private String file;
    @SerializedName("TeacherProfilePath")
    private String teacherProfilePath;
    @SerializedName("ProfilePicPath")
    private String profilePicPath;
    @SerializedName("VideoThumbUrl")
    private String videoThumbUrl;
    @SerializedName("VideoUrl")
    private String videoUrl;
    /**
     * Set by the teacher's previous-work list; not part of the server's data.
     */
    private transient boolean previousWork;

    public int getWorkId() {
        return workId;
    }

    /**
     * "Homework", "Test" or "Assignment".
     */
    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSubject() {
        return subject;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getDate() {
        return date;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public boolean isSubmitted() {
        return submitted;
    }

    public int getApprovalStatus() {
        return approvalStatus;
    }

    public boolean isCommentEnabled() {
        return commentEnabled;
    }

    public boolean isSolution() {
        return solution;
    }

    public String getSolutionFile() {
        return solutionFile;
    }

    public ArrayList<Attachment> getImages() {
        return images;
    }

    public String getLink() {
        return link;
    }

    public String getFile() {
        return file;
    }

    public String getTeacherProfilePath() {
        return teacherProfilePath;
    }

    public String getProfilePicPath() {
        return profilePicPath;
    }

    public String getVideoThumbUrl() {
        return videoThumbUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isPreviousWork() {
        return previousWork;
    }

    /**
     * previousWork is transient, so Gson neither fills nor writes it; it is false for every parsed
     * item until this setter runs.
     */
    public void setPreviousWork(boolean previousWork) {
        this.previousWork = previousWork;
    }
}
