/*
 * Single callback that FacebookAdHelper fires when its interstitial is dismissed.
 */
package com.talmerex.fastsaveinstaauto.ads;

public interface AdCloseListener {
    void onClose();
}
