/*
 * Gson maps the reel_feed key onto the field of that exact name.
 */
package com.talmerex.fastsaveinstaauto.InstaSaver.model;

/** One user's stories. */
public class FullDetailModel {
    private ReelFeedModel reel_feed;

    public ReelFeedModel getReel_feed() {
        return reel_feed;
    }
}
