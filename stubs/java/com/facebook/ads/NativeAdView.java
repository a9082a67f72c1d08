/* Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk 6.x API), which no
 * registry here serves. Template rendering of a native ad: an empty view, as no ad ever loads. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView {
    private NativeAdView() {
    }

    /**
     * Returns an empty FrameLayout and ignores the ad and attributes; the real method builds the
     * ad's template view.
     */
    public static View render(Context context, NativeAd nativeAd, NativeAdViewAttributes attributes) {
        return new FrameLayout(context);
    }
}
