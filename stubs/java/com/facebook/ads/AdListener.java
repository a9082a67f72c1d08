/* Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk 6.x API), which no
 * registry here serves. Ad event callbacks. */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
