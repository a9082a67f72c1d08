/*
 * Holds one mutable static int shared by all caption screens; it is 0 until assigned.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta.util.state;

/** App-wide state of the caption screens: what a tap on a banner row does (0 category, 1 search, 3 web, 4 mail). */
public class AppState {
    public static int bannerAction;
}
