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
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("caption_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Stores the ids selected in LanguageSelector.
     */
    public static void saveLanguages() {
        prefs.edit().putString(KEY_LANGUAGES, TextUtils.join(",", LanguageSelector.getInstance().selectedIds)).commit();
    }

    /**
     * Puts the stored ids back into LanguageSelector.
     */
    public static void restoreLanguages() {
        String stored = prefs.getString(KEY_LANGUAGES, "");
        ArrayList<String> ids = LanguageSelector.getInstance().selectedIds;
        ids.clear();
        if (!TextUtils.isEmpty(stored)) {
            ids.addAll(Arrays.asList(stored.split(",")));
        }
    }
}
