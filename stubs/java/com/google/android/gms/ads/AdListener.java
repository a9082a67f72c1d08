/* Stand-in for the Google Mobile Ads SDK (play-services-ads 19.x): ad event callbacks, all optional.
 * The failure with a LoadAdError also reaches the older onAdFailedToLoad(int). */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    @Deprecated
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
        onAdFailedToLoad(error.getCode());
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }
}
