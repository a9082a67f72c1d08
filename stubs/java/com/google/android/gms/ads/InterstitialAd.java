/* Stand-in for the Google Mobile Ads SDK (play-services-ads 19.x): the legacy interstitial. It never
 * loads: a load reports "no fill" to its listener, isLoaded() stays false and show() shows nothing. */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        NoFill.report(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(NoFill.error());
                }
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isLoading() {
        return false;
    }

    public void show() {
    }
}
