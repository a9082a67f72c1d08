package com.like.ids;

import com.talmerex.fastsaveinstaauto.R;

public final class c {
    /**
     * Layout id copied from the app R class for use in this package.
     */
    public static final int a = R.layout.getlib;
}
