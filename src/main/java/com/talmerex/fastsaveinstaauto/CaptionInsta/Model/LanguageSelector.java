package com.talmerex.fastsaveinstaauto.CaptionInsta.Model;

import java.util.ArrayList;

/**
 * The caption languages the user picked (ids), shared by every caption screen.
 */
public class LanguageSelector {
    private static LanguageSelector instance;

    public ArrayList<String> selectedIds = new ArrayList<>();

    public static synchronized LanguageSelector getInstance() {
        if (instance == null) {
            instance = new LanguageSelector();
        }
        return instance;
    }
}
