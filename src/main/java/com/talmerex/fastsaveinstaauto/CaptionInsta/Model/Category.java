package com.talmerex.fastsaveinstaauto.CaptionInsta.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the categories list; position is the row type (0 category, 1 to 3 ads, 4 the featured
 * tags strip). For a category, name is its server id, description its title, url its image folder
 * and slug its image name. Search results of CaptionDatabase have count 1 for a category and 0 for
 * a subcategory.
 */
public class Category {
    public int position;
    private String name;
    private String description;
    private String url;
    private String slug;
    private int count;
    private List<CaptionItem> captions = new ArrayList<>();
    private ArrayList<Hashtag> hashtags = new ArrayList<>();

    public Category(int position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<CaptionItem> getCaptions() {
        return captions;
    }

    public void setCaptions(List<CaptionItem> captions) {
        this.captions = captions;
    }

    public ArrayList<Hashtag> getHashtags() {
        return hashtags;
    }

    public void setHashtags(ArrayList<Hashtag> hashtags) {
        this.hashtags = hashtags;
    }
}
