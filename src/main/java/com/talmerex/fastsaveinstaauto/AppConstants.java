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
    /**
     * Fixed once, at class load, so every use in one process gets the same name.
     */
    public static final String randomFileName;

    static {
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/";
        // Ten characters of a UUID string are 8 hex digits, a hyphen and one more hex digit, e.g.
        // "3f2a9c1b-7".
        randomFileName = "InstaDP/" + UUID.randomUUID().toString().substring(0, 10).concat(".jpg");
    }
}
