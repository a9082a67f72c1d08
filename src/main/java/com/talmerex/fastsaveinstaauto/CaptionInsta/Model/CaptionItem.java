/*
 * Plain bean with no validation. Because it is Serializable, every field type must stay
 * serializable for the intent extras to work, and with no serialVersionUID the default one changes
 * whenever the fields change.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta.Model;

import java.io.Serializable;

/**
 * A subcategory as the categories list holds it: its featured flag, id, name, image name and image
 * folder. Passed on in intent extras.
 */
public class CaptionItem implements Serializable {
    /**
     * Kept as an int flag, whereas Post holds its featured state as a boolean.
     */
    private int featured;
    private String id;
    private String name;
    private String imageName;
    private String imageFolder;

    public int getFeatured() {
        return featured;
    }

    public void setFeatured(int featured) {
        this.featured = featured;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setImageFolder(String imageFolder) {
        this.imageFolder = imageFolder;
    }
}
