/*
 * Holds one notification and the nested Data that tells which screen opens it, all parsed by Gson.
 * Every field is read-only except read, which code can flip after parsing, for example once the
 * item is opened.
 */
package com.elrivo.model;

import com.google.gson.annotations.SerializedName;

/**
 * One notification of the list. Data tells which screen opens it: TypeId picks the screen, Id is
 * the item shown there and Code carries an extra value (a video id or a student id).
 */
public class NotificationItem {

    @SerializedName("Id")
    private int id;
    @SerializedName("Title")
    private String title;
    @SerializedName("Message")
    private String message;
    @SerializedName("Date")
    private String date;
    @SerializedName("IsRead")
    private boolean read;
    @SerializedName("Data")
    private Data data;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }

    public boolean isRead() {
        return read;
    }

    /**
     * The only field that can change after parsing; the change stays in this object and does not
     * reach the server.
     */
    public void setRead(boolean read) {
        this.read = read;
    }

    public Data getData() {
        return data;
    }

    /**
     * Static, so Gson can create it without an enclosing NotificationItem; it is null when the
     * Data key is missing.
     */
    public static class Data {

        @SerializedName("TypeId")
        private int typeId;
        @SerializedName("Id")
        private int id;
        /**
         * Text rather than a number, so the same field can carry either a video id or a student
         * id.
         */
        @SerializedName("Code")
        private String code;

        public int getTypeId() {
            return typeId;
        }

        public int getId() {
            return id;
        }

        public String getCode() {
            return code;
        }
    }
}
