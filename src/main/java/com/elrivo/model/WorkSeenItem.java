/*
 * Holds one student's seen and submission state for a work, as Gson parses it from the server's
 * keys, with read-only getters.
 */
package com.elrivo.model;

import com.google.gson.annotations.SerializedName;

/**
 * One student of a work's seen list (or of an online schedule's attendees). SeenAt is empty when
 * the student has not seen the work.
 */
public class WorkSeenItem {

    @SerializedName("StudentId")
    private int studentId;
    @SerializedName("Name")
    private String name;
    /**
     * An empty string, rather than null, marks a student who has not seen the work, so callers
     * should test for emptiness.
     */
    @SerializedName("SeenAt")
    private String seenAt;
    @SerializedName("IsSubmitted")
    private boolean submitted;
    /**
     * Raw text from the server; it has meaning only when submitted is true.
     */
    @SerializedName("SubmittedOn")
    private String submittedOn;
    /**
     * Stays false when the key is missing.
     */
    @SerializedName("HasInfo")
    private boolean info;

    public int getStudentId() {
        return studentId;
    }

    public String getName() {
        return name;
    }

    public String getSeenAt() {
        return seenAt;
    }

    public boolean isSubmitted() {
        return submitted;
    }

    public String getSubmittedOn() {
        return submittedOn;
    }

    public boolean hasInfo() {
        return info;
    }
}
