/* Stand-in for the Google Mobile Ads SDK (play-services-ads 19.x): banner sizes in dp. */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }

    /**
     * Ignores the width and returns a size with no dimensions, unlike the real method.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
