/*
 * Groups the ids of the app's title, body and video player views under short constant names.
 */
package com.like.ids;

import com.talmerex.fastsaveinstaauto.R;

public final class Ids {
    /**
     * Copies of app resource ids, readable from this package.
     */
    public static final int TITLE = R.id.title;
    public static final int BODY = R.id.body;
    public static final int YOUTUBE_VIEW = R.id.youtube_view;
}
