/*
 * Reports whether the device has a connected active network, and holds preference key names and a
 * default value as constants for other classes.
 */
package com.talmerex.fastsaveinstaauto.common.database;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network check and the preference keys shared by the hashtag screens and the ad manager.
 */
public class NetworkUtils {
    public static final String TAG = "NetworkUtils";
    public static final String SAVE_KEY = "save_key";
    public static final String SAVED_TIMESTAMP_KEY = "saved_timestamp";
    public static final String defaultValue = "";

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network, so the check returns false instead
        // of throwing.
        NetworkInfo activeNetwork = cm == null ? null : cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
