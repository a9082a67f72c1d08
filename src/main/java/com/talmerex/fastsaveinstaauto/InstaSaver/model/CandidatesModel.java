/*
 * Gson fills url from the JSON key of the same name; it stays null when the key is absent.
 */
package com.talmerex.fastsaveinstaauto.InstaSaver.model;

/** One image size of a story. */
public class CandidatesModel {
    private String url;

    public String getUrl() {
        return url;
    }
}
