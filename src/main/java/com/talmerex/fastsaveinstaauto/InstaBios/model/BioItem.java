/*
 * Plain data holder filled by the list code through setters; the language and userName getters
 * turn null into "" so views can show them directly.
 */
package com.talmerex.fastsaveinstaauto.InstaBios.model;

import java.io.Serializable;

/**
 * One row of a bio list. type 1 is a bio; 2, 5 and 6 are ad rows, 3 the loading row. id is the
 * saved_bios row id, smsId the bio's id on the server. Serializable, as screens hand it on in
 * intent extras.
 */
public class BioItem implements Serializable {
    /**
     * Public and mutable, so adapters read or change the row kind without accessors.
     */
    public int type;
    public int id;
    private String smsId;
    private String text;
    /**
     * Held as text, not as a number.
     */
    private String likes;
    private boolean favourite;
    private String language;
    private String languageId;
    private String bioType;
    private String userName;

    /**
     * Only the type is set; every other field starts as null, false or 0.
     */
    public BioItem(int type) {
        this.type = type;
    }

    public String getSmsId() {
        return smsId;
    }

    public void setSmsId(String smsId) {
        this.smsId = smsId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    /** The language's name, "" when the bio came without one. */
    public String getLanguage() {
        return language == null ? "" : language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public String getBioType() {
        return bioType;
    }

    public void setBioType(String bioType) {
        this.bioType = bioType;
    }

    /** The Instagram user of the bio, "" when none is known. */
    public String getUserName() {
        return userName == null ? "" : userName;
    }
}
