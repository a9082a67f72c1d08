/*
 * Gson fills user from the matching key.
 */
package com.talmerex.fastsaveinstaauto.InstaSaver.model;

/** One entry of the story tray. */
public class TrayModel {
    private UserModel user;

    public UserModel getUser() {
        return user;
    }
}
