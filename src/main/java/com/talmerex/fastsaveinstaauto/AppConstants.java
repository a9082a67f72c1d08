/*
 * Groups app-wide string settings (service hosts, version, store link prefix, a flag string) as
 * public static fields that any code may reassign, plus one image file name chosen at random when
 * the class first loads.
 */
package com.talmerex.fastsaveinstaauto;

import android.os.Environment;

import java.util.UUID;

public class AppConstants {

    public static String baseUrl = "http://apiserver.example/";
    public static String appVersion = "1.2";
    public static String playStorePrefix = "market://details?id=";
    public static String enabledFlag = "true";
    public static String instagramUrl = "https://www.instagram.com/";
    public static String instagramQuery = "/?__a=1";
    /** Hosts of the caption API (contents, categories and tags, likes). */
    public static String captionsUrl = "https://captions.example/";
    public static String captionsApiUrl = "https://api.example/";
    public static String captionsBackendUrl = "https://backend.example/";
    /** Host of the hashtag search API. */
    public static String hashtagApiUrl = "https://api.leetags.com/";
    public static final String randomFileName;

    static {
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/";
        // Runs once per process, so every read sees the same name: "InstaDP/" plus the first 10
        // characters of a random UUID plus ".jpg", e.g. "InstaDP/1b4e28ba-2.jpg".
        randomFileName = "InstaDP/" + UUID.randomUUID().toString().substring(0, 10).concat(".jpg");
    }
}
