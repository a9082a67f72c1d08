/*
 * Static wrapper around one SharedPreferences file, and init must run first. Reads go straight to
 * the file, while put calls collect in one shared editor until commit writes them synchronously.
 * Language ids are stored separately, as one comma-joined string mirrored from LanguageSelector.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta.Model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Static preferences of the caption screens, initialised once by the application.
 */
public class Prefs {
    private static final String KEY_LANGUAGES = "SELECTED_LANGUAGES";
    /**
     * Null until init, so any call made before it throws NullPointerException.
     */
    private static SharedPreferences prefs;
    /** Collects the put* calls until commit(). */
    private static SharedPreferences.Editor editor;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("caption_prefs", Context.MODE_PRIVATE);
        // A repeat init drops any puts not yet committed.
        editor = null;
    }

    private static SharedPreferences.Editor editor() {
        if (editor == null) {
            editor = prefs.edit();
        }
        return editor;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        editor().putBoolean(key, value);
    }

    public static void putInt(String key, int value) {
        editor().putInt(key, value);
    }

    public static void putString(String key, String value) {
        editor().putString(key, value);
    }

    /** Writes the values put since the last commit. */
    public static void commit() {
        if (editor != null) {
            // commit writes synchronously, blocking the calling thread until the file is saved.
            editor.commit();
            editor = null;
        }
    }

    /**
     * Stores the ids selected in LanguageSelector.
     */
    public static void saveLanguages() {
        // Uses its own editor and commits at once, leaving batched puts pending. Example: ids [2,
        // 5] are stored as "2,5"; an id containing a comma would split in two on restore.
        prefs.edit().putString(KEY_LANGUAGES, TextUtils.join(",", LanguageSelector.getInstance().selectedIds)).commit();
    }

    /**
     * Puts the stored ids back into LanguageSelector.
     */
    public static void restoreLanguages() {
        String stored = prefs.getString(KEY_LANGUAGES, "");
        ArrayList<String> ids = LanguageSelector.getInstance().selectedIds;
        ids.clear();
        // Skipping the empty case matters: splitting "" yields one empty id rather than none.
        if (!TextUtils.isEmpty(stored)) {
            ids.addAll(Arrays.asList(stored.split(",")));
        }
    }
}
