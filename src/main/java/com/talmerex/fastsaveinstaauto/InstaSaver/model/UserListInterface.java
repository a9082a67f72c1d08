/*
 * Callback an adapter invokes with the tapped row's position and tray entry.
 */
package com.talmerex.fastsaveinstaauto.InstaSaver.model;

/** A tap on a user of the story tray. */
public interface UserListInterface {
    void userListClick(int position, TrayModel trayModel);
}
