/*
 * Mutable bean shared by all row types; fields that a row type does not use stay null or empty.
 * Only viewType is set at construction. CaptionDatabase serialises the caption fields to JSON and
 * back, so a new field must be added to its toJson and fromJson to survive a like.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta.Model;

import java.util.ArrayList;

/**
 * A row of a caption list. viewType is the row type: 1 a caption, 2 the loading row, 3 to 5 ads,
 * 6 a banner, 7 the rate prompt. A caption has its text, like count, tags, image (folder path and
 * name), subcategory and the featured flag ("caption of the day").
 */
public class Post {
    /**
     * Public and mutable, read without an accessor.
     */
    public int viewType;
    private String id;
    private String captionText;
    /**
     * Kept as text; a like restored without a count reads back as "0".
     */
    private String likes;
    /**
     * Starts empty and stays non-null unless setHashtags passes null; fromJson adds to this list
     * in place.
     */
    private ArrayList<Hashtag> hashtags = new ArrayList<>();
    private String image;
    private String folderPath;
    private String subcategoryId;
    private String subcategoryName;
    private String subcategoryImage;
    private String subcategoryFolderPath;
    /**
     * Not written by toJson, so a post read back from the likes table is never featured.
     */
    private boolean featured;
    private boolean saved;
    /**
     * One Media per post, created here; its public fields start null.
     */
    private final Media media = new Media();

    public Post(int viewType) {
        this.viewType = viewType;
    }

    /** What a banner row shows (imageUrl) and acts on (value, name). */
    public static class Media {
        public String imageUrl;
        public String value;
        public String name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCaptionText() {
        return captionText;
    }

    public void setCaptionText(String captionText) {
        this.captionText = captionText;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public ArrayList<Hashtag> getHashtags() {
        return hashtags;
    }

    public void setHashtags(ArrayList<Hashtag> hashtags) {
        // Holds the caller's list itself rather than a copy.
        this.hashtags = hashtags;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getSubcategoryId() {
        return subcategoryId;
    }

    public void setSubcategoryId(String subcategoryId) {
        this.subcategoryId = subcategoryId;
    }

    public String getSubcategoryName() {
        return subcategoryName;
    }

    public void setSubcategoryName(String subcategoryName) {
        this.subcategoryName = subcategoryName;
    }

    public String getSubcategoryImage() {
        return subcategoryImage;
    }

    public void setSubcategoryImage(String subcategoryImage) {
        this.subcategoryImage = subcategoryImage;
    }

    public String getSubcategoryFolderPath() {
        return subcategoryFolderPath;
    }

    public void setSubcategoryFolderPath(String subcategoryFolderPath) {
        this.subcategoryFolderPath = subcategoryFolderPath;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public boolean isSaved() {
        return saved;
    }

    public Media getMedia() {
        return media;
    }
}
