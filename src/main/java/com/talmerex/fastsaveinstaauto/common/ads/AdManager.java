/*
 * Keeps one shared ad controller per process that loads Facebook Audience Network interstitials
 * and banners and decides when to show an interstitial. Building the instance starts the first
 * interstitial load, and each dismissal starts another, so an ad is usually loaded when
 * maybeShowInterstitialAd runs. That method rolls a random number against the given frequency and
 * compares the time since a timestamp stored through MyApplication with getAdIntervalMillis.
 * Banners are created fresh on each call and added to the caller's layout.
 */
package com.talmerex.fastsaveinstaauto.common.ads;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.talmerex.fastsaveinstaauto.MyApplication;
import com.talmerex.fastsaveinstaauto.R;

import java.util.Calendar;
import java.util.Random;

public class AdManager {

    /**
     * Created lazily; the Context passed on the first call is kept for the instance's whole life,
     * and contexts passed on later calls are not used.
     */
    private static AdManager instance = null;
    private Context context;

    /**
     * Static and replaced by each loadInterstitialAd call, which destroys the previous ad first,
     * so only one interstitial is held at a time.
     */
    private static InterstitialAd interstitialAd;


    private AdManager(Context _context) {
        context = _context;
        MyApplication.getSaveKey(context);
        loadInterstitialAd();
    }

    /**
     * Builds the instance, and with it the first interstitial load, only on the first call; later
     * calls return the same object.
     */
    public static AdManager getInstance(Context _context) {
        if (instance == null) {
            instance = new AdManager(_context);
        }
        return instance;
    }

    /**
     * Behaves like getInstance: an instance is built only when none exists yet.
     */
    public static AdManager getOrCreateInstance(Context _context, boolean force) {
        if (instance == null) {
            instance = new AdManager(_context);
        }
        return instance;
    }

    public void loadInterstitialAd() {
        // The old ad is destroyed before the field is replaced so its SDK resources are released
        // rather than left attached to an unreachable object.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        // Instantiate an InterstitialAd object.
        interstitialAd = new InterstitialAd(context, context.getString(R.string.fb_interstitial_ad));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            // Reloading on dismissal means the next show attempt can find a fresh ad already
            // loaded.
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                loadInterstitialAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.e("onAdLoaded ---->", "---->onError " );
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        // The load is asynchronous; isAdLoaded only turns true after onAdLoaded fires.
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    /**
     * Each call makes a new 50dp-high banner and appends it to the layout, so two calls on the
     * same layout add two banners.
     */
    public void loadBannerAd(LinearLayout llLayout) {
        AdView adView = new AdView(context, context.getString(R.string.fb_banner_ad), AdSize.BANNER_HEIGHT_50);
        llLayout.addView(adView);
        adView.loadAd();
    }

    /**
     * {@link AdManager#maybeShowInterstitialAd} function calls the function
     * according to particular frequency.
     *
     * <p>
     * If adFrequency = 1, show ad (when {@link AdManager#maybeShowInterstitialAd}
     * called)
     * adFrequency = 2, show ad 1 out of 2 times  (when {@link AdManager#maybeShowInterstitialAd}
     * called)
     * adFrequency = 3, show ad 1 out of 3 times (when {@link AdManager#maybeShowInterstitialAd}
     * called)
     *
     * @param adFrequency -
     *                    range of probable rest value
     */
    public void maybeShowInterstitialAd(int adFrequency) {
        // nextInt(adFrequency) yields 0 to adFrequency - 1 and throws for 0 or below; with
        // adFrequency 3 the value is 0, 1 or 2, and only 1 leads to an ad, so about one call in
        // three.
        Random random = new Random();
        int ads_num = random.nextInt(adFrequency);
        Log.d("Advert random", "Ads num :- " + ads_num);

        Calendar calendar = Calendar.getInstance();
        long currentTimestamp = calendar.getTimeInMillis();
        long prevTimestamp = MyApplication.getSavedTimestamp(context);

        // nextInt(1) always returns 0, never 1, so frequency 1 needs its own branch that skips the
        // random check.
        if (adFrequency == 1) {
            // With getAdIntervalMillis returning 0, this passes whenever the clock has not moved
            // back since the saved timestamp.
            if ((currentTimestamp - prevTimestamp) >= getAdIntervalMillis()) {
                MyApplication.setSavedTimestamp(context, currentTimestamp);
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    // When no ad is ready, a new load is requested instead of showing anything;
                    // the timestamp has already been saved above.
                    interstitialAd.loadAd();
                }
            }
        } else {
            if (ads_num == 1 && (currentTimestamp - prevTimestamp) >= getAdIntervalMillis()) {
                MyApplication.setSavedTimestamp(context, currentTimestamp);
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    interstitialAd.loadAd();
                }
            } else {
                // The timestamp is saved even when no ad is shown, so a losing roll also restarts
                // the interval.
                MyApplication.setSavedTimestamp(context, currentTimestamp);
            }
        }
    }

    /**
     * Minimum gap between interstitials in milliseconds; at 0, elapsed time never holds an ad
     * back.
     */
    public long getAdIntervalMillis() {
        return 0;
    }


}
