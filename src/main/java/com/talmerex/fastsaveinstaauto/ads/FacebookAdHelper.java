/*
 * Loads Facebook Audience Network ads. One interstitial and its listener live in static fields:
 * setupInterstitialAd creates both and loads, and loadInterstitialAd reloads, or runs setup when
 * either field is missing. Each dismissal calls the shared closeListener inherited from
 * AdCloseListenerHolder and loads the next ad. The native and native banner loaders render an ad
 * into a native_ad_container once it loads, then hide the adView_container slot through
 * NativeAdHelper. Errors are only logged or ignored, so a failed load leaves the layout as it was.
 */
package com.talmerex.fastsaveinstaauto.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.talmerex.fastsaveinstaauto.R;

public class FacebookAdHelper extends AdCloseListenerHolder {

    /**
     * Shared by every caller, so a second setup replaces the ad and listener already in use.
     */
    private static com.facebook.ads.InterstitialAd interstitialAd;
    private static InterstitialAdListener interstitialListener;

    public static void setupInterstitialAd(Context context){
        interstitialAd = new com.facebook.ads.InterstitialAd(context, context.getString(R.string.fb_interstitial_ad));
        // The listener captures the context given here and reuses it for each reload after a
        // dismissal.
        interstitialListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e("FanUtils", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("FanUtils", "Interstitial ad dismissed.");
                // Whatever listener was set last runs; a null listener is skipped.
                if(closeListener != null) {
                    closeListener.onClose();
                }
                // Reloading right after dismissal keeps an ad loaded for the next display.
                loadInterstitialAd(context);
            }

            // Only logs; no reload is attempted, so loading resumes on a later loadInterstitialAd
            // call.
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("FanUtils", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("FanUtils", "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("FanUtils", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("FanUtils", "Interstitial ad impression logged!");
            }
        };
        loadInterstitialAd(context);
    }

    public static void loadInterstitialAd(Context context){
        // When either field is missing, setup creates both and calls back here once, and that call
        // takes this first branch, so the recursion stops after one step.
        if(interstitialAd != null && interstitialListener != null) {
            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialListener).build());
        } else {
            setupInterstitialAd(context);
        }
    }

    public static void loadNativeAd(Activity activity, View adContainer){
        NativeAd nativeAd = new NativeAd(activity, activity.getString(R.string.fb_native_ad));
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The layout is looked up inside adContainer, so adContainer must be non-null
                // here, unlike in loadNativeBannerAd.
                NativeAdLayout nativeAdLayout = adContainer.findViewById(R.id.native_ad_container);
                View adView = NativeAdView.render(
                    activity,
                    nativeAd,
                    new NativeAdViewAttributes()
                    .setButtonColor(activity.getResources().getColor(R.color.colorPrimaryDark))
                    .setButtonBorderColor(activity.getResources().getColor(R.color.colorPrimaryDark))
                    .setButtonTextColor(activity.getResources().getColor(R.color.white)));

                nativeAdLayout.addView(adView);
                // Hides the adView_container inside adContainer, together with its parent, after
                // the rendered ad has been added.
                NativeAdHelper.hideAdContainerIn(adContainer);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        };
        // MediaCacheFlag.ALL asks the SDK to cache all of the ad's media as part of the load.
        nativeAd.loadAd(
            nativeAd.buildLoadAdConfig()
            .withAdListener(nativeAdListener)
            .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
            .build());
    }


    public static void loadNativeBannerAd(Activity activity, View adContainer){
        NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, activity.getString(R.string.fb_native_banner_ad));
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

                View adView = NativeBannerAdView.render(
                        activity,
                        nativeBannerAd,
                        NativeBannerAdView.Type.HEIGHT_120,
                    new NativeAdViewAttributes()
                    .setButtonColor(activity.getResources().getColor(R.color.colorPrimaryDark))
                    .setButtonBorderColor(activity.getResources().getColor(R.color.colorPrimaryDark))
                    .setButtonTextColor(activity.getResources().getColor(R.color.white)));

                // Starts from the activity's container and switches to the one inside adContainer
                // when it is given; the slot that gets hidden follows the same choice.
                NativeAdLayout nativeAdLayout = activity.findViewById(R.id.native_ad_container);
                if(adContainer != null) {
                    nativeAdLayout = adContainer.findViewById(R.id.native_ad_container);
                    NativeAdHelper.hideAdContainerIn(adContainer);
                } else {
                    NativeAdHelper.hideAdContainer(activity);
                }

                // The rendered view is appended, so another load into the same layout adds a
                // second banner beside the first.
                nativeAdLayout.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        };
        nativeBannerAd.loadAd(
            nativeBannerAd.buildLoadAdConfig()
            .withAdListener(nativeAdListener)
            .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
            .build());
    }

}
