/*
 * Wraps the app's private preferences file behind typed getters and setters keyed by the constants
 * below. Reads of a key never written return false or an empty string, so a caller cannot tell an
 * absent value from a stored false or empty one. Writes go through apply, so later reads see them
 * at once while the disk write finishes in the background.
 */
package com.talmerex.fastsaveinstaauto.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The saver's stored state: the Instagram sign-in (user id, session, logged-in flag) and whether the
 * story screen was shown.
 */
public class SharedPrefs {
    public static final String PREFS_NAME = "insta_saver";
    public static final String STORY_SCREEN_SHOWN = "story_screen_shown";
    public static final String IS_LOGGED_IN = "is_logged_in";
    public static final String USER_ID = "user_id";
    public static final String SESSION_ID = "session_id";

    private final SharedPreferences prefs;

    private SharedPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** A view of the application's preferences; Android keeps one file object per name. */
    public static SharedPrefs getInstance(Context context) {
        // The application context keeps the wrapper from holding an activity; each call builds a
        // new wrapper over the same preferences file.
        return new SharedPrefs(context.getApplicationContext());
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void setValue(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void setValue(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
