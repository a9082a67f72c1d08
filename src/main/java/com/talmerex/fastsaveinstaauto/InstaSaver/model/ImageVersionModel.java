/*
 * Gson fills candidates from the matching key; it stays null when the key is missing.
 */
package com.talmerex.fastsaveinstaauto.InstaSaver.model;

import java.util.ArrayList;

/** The image sizes of a story; the first candidate is used. */
public class ImageVersionModel {
    private ArrayList<CandidatesModel> candidates;

    public ArrayList<CandidatesModel> getCandidates() {
        return candidates;
    }
}
