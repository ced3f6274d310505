/*
 * Holds a subject's text id and name, either parsed by Gson or built with the constructor, plus a
 * Selected flag that code sets while a subject is being picked.
 */
package com.elrivo.model;

import com.google.gson.annotations.SerializedName;

/**
 * A subject of a class. The id is text; the "All" entry of the subject filter has id "-1".
 */
public class Subject {

    @SerializedName("SubjectId")
    private String subjectId;
    @SerializedName("SubjectName")
    private String subjectName;
    /**
     * "1" when picked, "0" when not.
     */
    @SerializedName("Selected")
    private String selected;

    /**
     * Leaves selected null until setSelected runs.
     */
    public Subject(String subjectId, String subjectName) {
        this.subjectId = subjectId;
        this.subjectName = subjectName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    /**
     * Takes the strings "1" or "0", not a boolean; whenever Gson serialises a Subject, the
     * Selected key carries this value.
     */
    public void setSelected(String selected) {
        this.selected = selected;
    }
}
