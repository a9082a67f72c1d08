/*
 * Gson fills the fields from keys of the same names; pk is read as a long and is 0 when missing.
 */
package com.talmerex.fastsaveinstaauto.InstaSaver.model;

/** The user of a tray entry. */
public class UserModel {
    private long pk;
    private String full_name;
    private String profile_pic_url;

    public long getPk() {
        return pk;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getProfile_pic_url() {
        return profile_pic_url;
    }
}
