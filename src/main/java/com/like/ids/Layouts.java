/*
 * Exposes one layout resource id under a constant name for other packages.
 */
package com.like.ids;

import com.talmerex.fastsaveinstaauto.R;

public final class Layouts {
    /**
     * Layout id copied from the app R class for use in this package.
     */
    public static final int GETLIB = R.layout.getlib;
}
