/*
 * Holds one shared static close listener, read by FacebookAdHelper on dismissal.
 */
package com.talmerex.fastsaveinstaauto.ads;

public class AdCloseListenerHolder {
    public static AdCloseListener closeListener;
}
