/*
 * Carries one hashtag card: its names, its tag list and flags for favourite, pinned and checked
 * state. The favourites helper fills id and favoriteId with the same row id, sets the main
 * category name and marks it favourite; the saves helper sets only id, name and tags and marks it
 * not favourite. All members are plain fields with getters and setters that store values as given.
 */
package com.talmerex.fastsaveinstaauto.common.model;

import java.util.ArrayList;
import java.util.List;

public class HashtagCategory {

    /**
     * Boxed, so setPinned can store null and getPinned then returns null, unlike the primitive
     * flags.
     */
    Boolean pinned = false;
    int id;
    // The id of the card's row in the favorites table, kept apart from id, the row it was read from.
    int favoriteId;
    boolean favorite = false;
    String mainCategoryName;
    String name;
    String source;

    boolean checked = false;

    public Boolean getPinned() {
        return pinned;
    }

    /**
     * Starts empty so a new card never returns null here; setHashTags keeps the list it is given,
     * so later changes to that list show through.
     */
    private List<HashTag> hashTags = new ArrayList<>();

    public int getId() {
        return id;
    }

    public int getFavoriteId() {
        return favoriteId;
    }

    public String getMainCategoryName() {
        return mainCategoryName;
    }

    public String getName() {
        return name;
    }

    public String getSource() {
        return source;
    }

    public List<HashTag> getHashTags() {
        return hashTags;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setPinned(Boolean pinned) {
        this.pinned = pinned;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setFavoriteId(int favoriteId) {
        this.favoriteId = favoriteId;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setMainCategoryName(String mainCategoryName) {
        this.mainCategoryName = mainCategoryName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setHashTags(List<HashTag> hashTags) {
        this.hashTags = hashTags;
    }
}
