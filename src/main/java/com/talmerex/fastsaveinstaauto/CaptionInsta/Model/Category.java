/*
 * Mutable bean used both for list rows and for cached search results; only viewType is set at
 * construction, and both lists start empty rather than null.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the categories list; viewType is the row type (0 category, 1 to 3 ads, 4 the featured
 * tags strip). A category has its server id, title, image folder and image name and its
 * subcategories. Search results of CaptionDatabase have categoryFlag 1 for a category and 0 for a
 * subcategory.
 */
public class Category {
    /**
     * Public so it can be read and changed without accessors.
     */
    public int viewType;
    private String id;
    private String title;
    private String imageFolder;
    private String imageName;
    /**
     * Zero by default; CaptionDatabase sets it from the is_category column.
     */
    private int categoryFlag;
    /**
     * saveCategory iterates this list, so it must not be set to null before saving.
     */
    private List<CaptionItem> subcategories = new ArrayList<>();
    private ArrayList<Hashtag> hashtags = new ArrayList<>();

    public Category(int viewType) {
        this.viewType = viewType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageFolder() {
        return imageFolder;
    }

    public void setImageFolder(String imageFolder) {
        this.imageFolder = imageFolder;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public int getCategoryFlag() {
        return categoryFlag;
    }

    public void setCategoryFlag(int categoryFlag) {
        this.categoryFlag = categoryFlag;
    }

    public List<CaptionItem> getSubcategories() {
        return subcategories;
    }

    public void setSubcategories(List<CaptionItem> subcategories) {
        // Keeps the caller's list itself, so later changes to that list show here.
        this.subcategories = subcategories;
    }

    public ArrayList<Hashtag> getHashtags() {
        return hashtags;
    }

    public void setHashtags(ArrayList<Hashtag> hashtags) {
        // As with subcategories, the passed list is held rather than copied.
        this.hashtags = hashtags;
    }
}
