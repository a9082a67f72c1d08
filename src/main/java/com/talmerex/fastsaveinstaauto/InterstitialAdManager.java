package com.talmerex.fastsaveinstaauto;

import android.content.Context;
import android.text.format.DateUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdManager {
    /**
     * Static, so one ad object and its listener outlive the activity that created them. The
     * listener keeps the first context it was given.
     */
    private static InterstitialAd interstitialAd;
    public static long lastInterstitialTime;

    public static void requestAd(final Context context) {
        // Only prepares an interstitial on roughly half of the calls.
        if (context != null && Math.random() <= 0.5d) {
            if (interstitialAd == null) {
                interstitialAd = new InterstitialAd(context);
                interstitialAd.setAdUnitId(context.getString(R.string.admob_interstitial_ad));
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Calls requestAd again from the listener, which is again subject to the
                        // 50% gate.
                        InterstitialAdManager.requestAd(context);
                    }
                });
            }
            if (!interstitialAd.isLoaded()) {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    /**
     * Nothing happens within one minute of the last show. lastInterstitialTime of 0 means no show
     * yet. Returns true whenever an ad object exists, whether show() ran or a new request was made.
     */
    public static boolean tryShowAd(Context context) {
        if (context == null) {
            return false;
        }
        if (lastInterstitialTime > 0) {
            if (System.currentTimeMillis() - lastInterstitialTime <= DateUtils.MINUTE_IN_MILLIS) {
                return false;
            }
        }
        if (interstitialAd == null) {
            requestAd(context);
            return false;
        }
        if (interstitialAd.isLoaded()) {
            lastInterstitialTime = System.currentTimeMillis();
            interstitialAd.show();
        } else {
            requestAd(context);
        }
        return true;
    }

}
