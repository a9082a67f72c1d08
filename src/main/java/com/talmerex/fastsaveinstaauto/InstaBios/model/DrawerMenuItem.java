/*
 * Holds one drawer row's drawable resource id and title in public fields, set once in the
 * constructor.
 */
package com.talmerex.fastsaveinstaauto.InstaBios.model;

/** One row of the home screen's drawer: an icon and a title. */
public class DrawerMenuItem {
    public int iconRes;
    public String title;

    public DrawerMenuItem(int iconRes, String title) {
        this.iconRes = iconRes;
        this.title = title;
    }
}
