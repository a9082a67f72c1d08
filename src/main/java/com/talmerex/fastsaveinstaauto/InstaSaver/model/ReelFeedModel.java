/*
 * Gson fills items from the key of that name; null when missing.
 */
package com.talmerex.fastsaveinstaauto.InstaSaver.model;

import java.util.ArrayList;

/** The story items of one user. */
public class ReelFeedModel {
    private ArrayList<ItemModel> items;

    public ArrayList<ItemModel> getItems() {
        return items;
    }
}
