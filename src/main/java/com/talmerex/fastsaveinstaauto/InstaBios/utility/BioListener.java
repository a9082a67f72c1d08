/*
 * Callback with two outcomes, onAccept and onDismiss, for a caller to implement.
 */
package com.talmerex.fastsaveinstaauto.InstaBios.utility;

public interface BioListener {
    void onAccept();
    void onDismiss();
}
