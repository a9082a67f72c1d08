/*
 * Plain holder for one text emoji: a position number and the emoji text, both set through setters,
 * with only the text readable.
 */
package com.talmerex.fastsaveinstaauto.model;

/**
 * A text emoji of one category (textemoji_characters row).
 */
public class EmojiItem {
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
