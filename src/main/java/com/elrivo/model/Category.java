/*
 * Holds a category id and name; Gson fills them from the Id and Name keys, and the constructor
 * lets code build entries itself.
 */
package com.elrivo.model;

import com.google.gson.annotations.SerializedName;

/**
 * A class category offered by the class list's filter. Id -1 is "All".
 */
public class Category {

    @SerializedName("Id")
    private int id;
    @SerializedName("Name")
    private String name;

    public Category(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
