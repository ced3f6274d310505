/*
 * Holds one notice as Gson parses it, with one field per key and read-only getters. Pictures and
 * other files arrive as two separate Attachment lists, and the people it was sent to arrive as
 * Recipient objects. Because Attachment and Recipient are Parcelable, these lists can be handed to
 * other screens in intent extras. The dates stay raw text, so any stray quotes must be stripped
 * before they are parsed.
 */
package com.elrivo.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A notice. NoticeDate and NoticeCreationDate are "MM/dd/yyyy" and may come wrapped in quotes.
 * EntityFor names whom it was sent to ("School", "Class", "Section", "Student"...).
 */
public class Notice {

    @SerializedName("NoticeId")
    private int id;
    @SerializedName("NoticeType")
    private String noticeType;
    @SerializedName("Title")
    private String title;
    @SerializedName("Description")
    private String description;
    @SerializedName("EntityFor")
    private String entityFor;
    @SerializedName("NoticeDate")
    private String date;
    /**
     * The Java name differs from the key: this field holds NoticeCreationDate, while date holds
     * NoticeDate.
     */
    @SerializedName("NoticeCreationDate")
    private String selectedDate;
    @SerializedName("IsCommentEnabled")
    private boolean commentEnabled;
    /**
     * Images and documents use the same Attachment type but arrive as separate keys; either list
     * is null when its key is missing.
     */
    @SerializedName("Images")
    private ArrayList<Attachment> images;
    @SerializedName("Documents")
    private ArrayList<Attachment> documents;
    /**
     * Null when the key is missing; each entry carries a name and a photo file name.
     */
    @SerializedName("Recipients")
    private ArrayList<Recipient> recipients;

    public int getId() {
        return id;
    }

    public String getNoticeType() {
        return noticeType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getEntityFor() {
        return entityFor;
    }

    public String getDate() {
        return date;
    }

    /**
     * The creation date.
     */
    public String getSelectedDate() {
        return selectedDate;
    }

    public boolean isCommentEnabled() {
        return commentEnabled;
    }

    public ArrayList<Attachment> getImages() {
        return images;
    }

    public ArrayList<Attachment> getDocuments() {
        return documents;
    }

    public ArrayList<Recipient> getRecipients() {
        return recipients;
    }
}
