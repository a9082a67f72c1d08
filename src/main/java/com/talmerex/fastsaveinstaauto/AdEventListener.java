/*
 * Callback contract with two hooks: an ad became ready, and an ad was closed.
 */
package com.talmerex.fastsaveinstaauto;

public interface AdEventListener {
    void onAdReady();

    void onAdClosed();
}
