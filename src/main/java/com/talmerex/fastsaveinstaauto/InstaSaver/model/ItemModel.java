/*
 * Gson fills these fields from keys with the same names, and media_type tells which version list
 * applies; absent keys leave null, or 0 for media_type.
 */
package com.talmerex.fastsaveinstaauto.InstaSaver.model;

import java.util.ArrayList;

/** One story: media_type 1 is an image, 2 a video. */
public class ItemModel {
    private String id;
    private int media_type;
    private ImageVersionModel image_versions2;
    private ArrayList<VideoVersionModel> video_versions;

    public String getId() {
        return id;
    }

    public int getMedia_type() {
        return media_type;
    }

    public ImageVersionModel getImage_versions2() {
        return image_versions2;
    }

    public ArrayList<VideoVersionModel> getVideo_versions() {
        return video_versions;
    }
}
