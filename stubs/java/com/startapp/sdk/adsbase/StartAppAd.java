/* Stand-in for the StartApp SDK (com.startapp.sdk.adsbase): there is no splash ad to disable. */
package com.startapp.sdk.adsbase;

public class StartAppAd {
    public static void disableSplash() {
    }
}
