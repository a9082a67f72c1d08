/*
 * Holds an immutable pair of an int index and a text label, both fixed in the constructor and read
 * back through getters.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta.Model;

/** A drawer row: its icon (a drawable resource id) and label. */
public class Tab {
    private final int index;
    private final String label;

    public Tab(int index, String label) {
        this.index = index;
        this.label = label;
    }

    public int getIndex() {
        return index;
    }

    public String getLabel() {
        return label;
    }
}
