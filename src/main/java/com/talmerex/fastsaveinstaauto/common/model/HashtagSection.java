/*
 * Groups a list of HashtagCategory cards under a title and a Drawable icon. items starts as an
 * empty list, and setItems replaces it with the list passed in.
 */
package com.talmerex.fastsaveinstaauto.common.model;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class HashtagSection {
    ArrayList<HashtagCategory> items = new ArrayList<>();
    Drawable icon;
    String title;

    public ArrayList<HashtagCategory> getItems() {
        return items;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public void setItems(ArrayList<HashtagCategory> items) {
        this.items = items;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
