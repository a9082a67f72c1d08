/* Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk 6.x API), which no
 * registry here serves. An interstitial that never loads: a load reports NO_FILL, isAdLoaded() stays false, show() shows nothing. */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Deprecated
    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd() {
        NoFill.report(this, adListener);
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        if (config.listener != null) {
            adListener = config.listener;
        }
        loadAd();
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void destroy() {
        adListener = null;
    }

    @Override
    public boolean isAdInvalidated() {
        return false;
    }

    public static final class InterstitialLoadAdConfig {
        private final InterstitialAdListener listener;

        private InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }

    public final class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener listener;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }
}
