/*
 * Holds one row of the options dialog: an icon resource, a title and a colour text, all set once
 * in the constructor and only read afterwards.
 */
package com.elrivo.model;

import androidx.annotation.DrawableRes;

/**
 * One entry of the options dialog: an icon, its title and an optional colour ("#rrggbb", or ""
 * for the icon's own colour).
 */
public class ActionItem {

    @DrawableRes
    private final int icon;
    private final String title;
    private final String color;

    public ActionItem(@DrawableRes int icon, String title, String color) {
        this.icon = icon;
        this.title = title;
        this.color = color;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getColor() {
        return color;
    }
}
