/*
 * Plain holder for one saved text: a position number and the text, both set through setters, with
 * only the text readable.
 */
package com.talmerex.fastsaveinstaauto.model;

/**
 * A text the user saved (save row).
 */
public class SaveItem {
    private int position;
    private String text;

    public void setPosition(int position) {
        this.position = position;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
