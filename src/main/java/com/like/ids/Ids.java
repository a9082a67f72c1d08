package com.like.ids;

import com.talmerex.fastsaveinstaauto.R;

public final class b {
    /**
     * Copies of app resource ids, readable from this package.
     */
    public static final int a = R.id.title;
    public static final int b = R.id.body;
    public static final int c = R.id.youtube_view;
}
