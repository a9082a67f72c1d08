/* Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk 6.x API), which no
 * registry here serves. Colours of a template-rendered native ad. */
package com.facebook.ads;

public class NativeAdViewAttributes {
    /**
     * These setters ignore the colour; the real ones style the template-rendered ad.
     */
    public NativeAdViewAttributes setButtonColor(int color) {
        return this;
    }

    public NativeAdViewAttributes setButtonBorderColor(int color) {
        return this;
    }

    public NativeAdViewAttributes setButtonTextColor(int color) {
        return this;
    }
}
