/*
 * Plain holder for one decoration: a position number and its text, both set through setters, with
 * only the text readable.
 */
package com.talmerex.fastsaveinstaauto.model;

/**
 * A decoration (decoration row).
 */
public class DecorationItem {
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
