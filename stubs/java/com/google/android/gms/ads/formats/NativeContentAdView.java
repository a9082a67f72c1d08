/* Stand-in for the Google Mobile Ads SDK (play-services-ads 19.x): the view that shows a NativeContentAd. */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;

public class NativeContentAdView extends NativeAdView {
    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing here; the real method binds the ad to the registered asset views.
     */
    public void setNativeAd(NativeContentAd ad) {
    }
}
