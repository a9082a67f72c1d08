/*
 * Parsed from the tray answer; tray stays null when the key is missing.
 */
package com.talmerex.fastsaveinstaauto.InstaSaver.model;

import java.util.ArrayList;

/** The story tray: one entry per followed user who has stories. */
public class StoryModel {
    private ArrayList<TrayModel> tray;

    public ArrayList<TrayModel> getTray() {
        return tray;
    }
}
