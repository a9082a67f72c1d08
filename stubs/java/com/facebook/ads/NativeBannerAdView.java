/* Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk 6.x API), which no
 * registry here serves. Template rendering of a native banner ad: an empty view, as no ad ever loads. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeBannerAdView {
    public enum Type {
        HEIGHT_120
    }

    private NativeBannerAdView() {
    }

    /**
     * Returns an empty FrameLayout, ignoring the type and attributes, where the real method
     * renders a 120dp-high template.
     */
    public static View render(Context context, NativeBannerAd ad, Type type, NativeAdViewAttributes attributes) {
        return new FrameLayout(context);
    }
}
