package com.talmerex.fastsaveinstaauto.common.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Only name is annotated, but the database helpers use a plain Gson. That means id, selected and
 * count are also read from the stored JSON. Fields absent from the JSON keep 0 and false.
 */
public class HashTag {
    /**
     * Put before each tag name when the copy sheets join tags into text: a space, the same separator on
     * which typed tags are split.
     */
    public static final String SEPARATOR = " ";

    int id = 0;

    @SerializedName("name")
    @Expose
    private String name;
    boolean selected = false;
    int count = 0;

    public int getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
