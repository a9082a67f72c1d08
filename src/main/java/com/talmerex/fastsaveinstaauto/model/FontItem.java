/*
 * Plain holder for one font style row whose position field carries the style id; position and
 * sample text can be read, the name only set.
 */
package com.talmerex.fastsaveinstaauto.model;

/**
 * A font style (styletype row): its style id, name and sample text.
 */
public class FontItem {
    private int position;
    private String name;
    private String text;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
