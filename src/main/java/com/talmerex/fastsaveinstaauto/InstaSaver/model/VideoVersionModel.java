/*
 * Gson fills url from the matching key; null when absent.
 */
package com.talmerex.fastsaveinstaauto.InstaSaver.model;

/** One video size of a story. */
public class VideoVersionModel {
    private String url;

    public String getUrl() {
        return url;
    }
}
