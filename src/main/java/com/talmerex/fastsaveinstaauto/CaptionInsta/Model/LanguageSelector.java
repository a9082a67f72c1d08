/*
 * Process-wide singleton with two independent lists: the selected ids, which Prefs saves and
 * restores, and the offered languages used to resolve a name.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta.Model;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The caption languages the user picked (ids), shared by every caption screen, and the languages
 * the server offers.
 */
public class LanguageSelector {
    private static LanguageSelector instance;

    /**
     * Public and mutable; Prefs.restoreLanguages clears and fills it directly.
     */
    public ArrayList<String> selectedIds = new ArrayList<>();
    private final ArrayList<Language> languages = new ArrayList<>();

    public static synchronized LanguageSelector getInstance() {
        if (instance == null) {
            instance = new LanguageSelector();
        }
        return instance;
    }

    public Collection<Language> getLanguages() {
        return languages;
    }

    public void setLanguages(ArrayList<Language> list) {
        languages.clear();
        // Copies the entries, so later changes to the caller's list do not reach this one.
        languages.addAll(list);
    }

    /** Selects the id, or deselects it when it is already selected. */
    public void toggleSelection(String id) {
        // Example: with [en], toggling fr gives [en, fr]; toggling en then gives [fr], and fr
        // becomes the current id.
        if (!selectedIds.remove(id)) {
            selectedIds.add(id);
        }
    }

    /** The first selected language id, or "" when none is selected. */
    public String getCurrentId() {
        return selectedIds.isEmpty() ? "" : selectedIds.get(0);
    }

    /** The name of the first selected language, or "" when it is not known. */
    public String getCurrentName() {
        for (Language language : languages) {
            if (language.getId().equals(getCurrentId())) {
                return language.getName();
            }
        }
        return "";
    }
}
