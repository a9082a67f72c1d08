/*
 * Holds three fixed arrays of integer attribute ids; the fields are final but arrays stay mutable,
 * so any code can change an entry in place.
 */
package com.talmerex.fastsaveinstaauto;

public final class StyleableAttrs {
    public static final int[] iconAttrs = {2130968576, 2130968577, 2130968578, 2130968579};
    public static final int[] layoutAttrs = {2130968676, 2130968678, 2130968679, 2130968754, 2130968755, 2130968756, 2130968758, 2130968760, 2130968761, 2130968762, 2130968763, 2130969322, 2130969324, 2130969325, 2130969326, 2130969327};
    public static final int[] themeAttrs = {16842904, 16842906, 16843088, 16843296, 2130969309, 2130969310, 2130969311, 2130969314, 2130969315, 2130969317};
}
