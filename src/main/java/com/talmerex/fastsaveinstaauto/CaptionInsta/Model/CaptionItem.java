package com.talmerex.fastsaveinstaauto.CaptionInsta.Model;

import java.io.Serializable;

/**
 * A subcategory as the categories list holds it: likes is its featured flag, text its id, author
 * its name, source its image name and imageUrl its image folder. Passed on in intent extras.
 */
public class CaptionItem implements Serializable {
    private int likes;
    private String text;
    private String author;
    private String source;
    private String imageUrl;

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
